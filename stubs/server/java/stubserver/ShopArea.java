// Part of the stub backend server (stubs/server), not of the app: the shopping area. Catalogue
// (cities, products with price tiers, merchants with cuisine types, wine machines) read from the data
// file; baskets, orders, favourites and wine-coin balances kept per account.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopArea {
	/** Dates as the app reads them: with a 'T' between day and time. */
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	/** One line of a basket; the price is the product's, per 两, times weight. */
	static final class BasketLine {
		final String id;
		final String productId;
		final int weight;

		BasketLine(String id, String productId, int weight) {
			this.id = id;
			this.productId = productId;
			this.weight = weight;
		}
	}

	/** An account's basket: its id (the app keeps it as Constants.CartId) and lines in the order added. */
	static final class Basket {
		final String id;
		final List<BasketLine> lines = new ArrayList<>();

		Basket(String id) {
			this.id = id;
		}
	}

	/** One order line: the product as ordered, its price per 两 and the weight in 两. */
	static final class OrderLine {
		final Map<String, String> product;
		final BigDecimal unitPrice;
		final int weight;

		OrderLine(Map<String, String> product, int weight) {
			this.product = product;
			this.unitPrice = new BigDecimal(product.get("price"));
			this.weight = weight;
		}

		BigDecimal amount() {
			return unitPrice.multiply(BigDecimal.valueOf(weight));
		}
	}

	/** Order states as the app's order lists read them. */
	static final int UNPAID = 1, PAID = 2;

	/** An order made from a basket or by "buy now". */
	static final class Order {
		final long id;
		final String no;
		final String phone;
		final String date;
		final String shipName, shipAddress, shipPhone;
		final List<OrderLine> lines;
		int state = UNPAID;

		Order(long id, String no, String phone, String date, Map<?, ?> body, List<OrderLine> lines) {
			this.id = id;
			this.no = no;
			this.phone = phone;
			this.date = date;
			this.shipName = text(body.get("ShipName"));
			this.shipAddress = text(body.get("ShipAddress"));
			this.shipPhone = text(body.get("UserPhone"));
			this.lines = lines;
		}

		BigDecimal total() {
			BigDecimal t = BigDecimal.ZERO;
			for (OrderLine l : lines)
				t = t.add(l.amount());
			return t;
		}
	}

	/** A change of an account's wine coins: amount (negative when spent), date, what it was for. */
	static final class CoinMove {
		final long amount;
		final String date;
		final String desc;

		CoinMove(long amount, String date, String desc) {
			this.amount = amount;
			this.date = date;
			this.desc = desc;
		}
	}

	private final State st;
	/** Products by id, in file order. */
	final Map<String, Map<String, String>> products = new LinkedHashMap<>();
	/** Live state, keyed by the account's phone number. */
	final Map<String, Basket> baskets = new HashMap<>();
	final Map<String, Map<String, String>> favourites = new HashMap<>(); // product id -> date added
	private final Map<String, Long> coins = new HashMap<>();
	final Map<String, List<CoinMove>> coinMoves = new HashMap<>();
	/** Every order by its number, in the order made. */
	final Map<String, Order> orders = new LinkedHashMap<>();
	private long nextId = 1;

	ShopArea(State st) {
		this.st = st;
		for (Map<String, String> p : st.section("products"))
			products.put(p.get("id"), p);
		for (Map<String, String> c : st.section("coins"))
			coins.put(c.get("phone"), Long.valueOf(c.get("coins")));
	}

	void register(Server s) {
		s.route("GET", "/platdata/api/cityOpen", this::cityOpen);
		s.route("GET", "/lbs/api/WineMachine/getCityWineMachine", this::cityMachines);
		s.route("POST", "/lbs/api/WineMachine/getWineMachinePosition", this::nearestMachine);
		s.route("GET", "/product/api/Product", this::productList);
		s.route("POST", "/product/api/Product", this::addFavourite);
		s.route("GET", "/product/api/Product/*", this::productDetail);
		s.route("POST", "/basket/api/Basket", this::basket);
		s.route("POST", "/basket/api/Basket/Add", this::basketAdd);
		s.route("POST", "/basket/api/BasketDel", this::basketDel);
		s.route("POST", "/order/api/OrderAdd", this::orderAdd);
		s.route("POST", "/order/api/OrderBuyingDirect", this::orderBuyNow);
		s.route("POST", "/order/api/OrderPay", this::orderPay);
		s.route("GET", "/agent/api/ProductMerchants", this::productMerchants);
		s.route("GET", "/sysagent/api/ValueList", this::cuisines);
		s.route("GET", "/sysagent/api/MerchantExternal", this::merchants);
	}

	/** The account's wine-coin balance (0 for an account the data file gives none). */
	long coins(String phone) {
		return coins.getOrDefault(phone, 0L);
	}

	/** Adds (or, negative, takes) coins and records the move. */
	void moveCoins(String phone, long amount, String desc) {
		coins.put(phone, coins(phone) + amount);
		coinMoves.computeIfAbsent(phone, k -> new ArrayList<>()).add(new CoinMove(amount, now(), desc));
	}

	/** The cities the service opens. */
	Reply cityOpen(Request rq) {
		List<Object> cities = new ArrayList<>();
		for (Map<String, String> c : st.section("cities"))
			cities.add(Json.obj("CityName", c.get("name")));
		return Reply.json(cities);
	}

	/** Code OK with the city's machines in Data, or REFUSED when the city has none. */
	Reply cityMachines(Request rq) {
		String city = city(rq.param("city"));
		List<Object> found = new ArrayList<>();
		for (Map<String, String> m : st.section("machines"))
			if (m.get("city").equals(city))
				found.add(machine(m));
		return Reply.json(found.isEmpty() ? Reply.envelope(Reply.REFUSED, "当前城市没有售酒机", found)
				: Reply.envelope(Reply.OK, "OK", found));
	}

	/** The machine nearest to Lat/Lng (form fields), of any city. */
	Reply nearestMachine(Request rq) {
		double lat = Double.parseDouble(rq.param("Lat")), lng = Double.parseDouble(rq.param("Lng"));
		Map<String, String> best = null;
		for (Map<String, String> m : st.section("machines"))
			if (best == null || metres(lat, lng, m) < metres(lat, lng, best))
				best = m;
		return Reply.json(Reply.envelope(Reply.OK, "OK", machine(best)));
	}

	/** With areaName: a city's products, paged; with userCode only: the account's favourites. */
	Reply productList(Request rq) {
		if (rq.param("areaName") == null) {
			List<Object> list = new ArrayList<>();
			Map<String, String> fav = favourites.getOrDefault(rq.param("userCode"), new HashMap<>());
			for (Map.Entry<String, String> f : fav.entrySet()) {
				Map<String, Object> item = productItem(products.get(f.getKey()));
				item.put("CreateDate", f.getValue());
				list.add(item);
			}
			return Reply.json(list);
		}
		String city = city(rq.param("areaName"));
		List<Object> all = new ArrayList<>();
		for (Map<String, String> p : products.values())
			if (Arrays.asList(p.get("cities").split(",")).contains(city))
				all.add(productItem(p));
		return Reply.json(Reply.envelope(Reply.OK, "OK", page(all, rq.param("pageNo"), rq.param("pageSize"))));
	}

	/** The product becomes one of the account's favourites. */
	Reply addFavourite(Request rq) {
		State.Account a = who(rq);
		Map<String, String> p = products.get(rq.param("productId"));
		if (a == null || p == null)
			return Reply.json(Reply.envelope(Reply.REFUSED, a == null ? "请先登录" : "没有这个商品", null));
		favourites.computeIfAbsent(a.phone, k -> new LinkedHashMap<>()).putIfAbsent(p.get("id"), now());
		return Reply.json(Reply.envelope(Reply.OK, "收藏成功", null));
	}

	/** One product with its price tiers. */
	Reply productDetail(Request rq) {
		Map<String, String> p = products.get(rq.path.substring(rq.path.lastIndexOf('/') + 1));
		if (p == null)
			return Reply.notFound(rq.path);
		List<Object> tiers = new ArrayList<>();
		for (Map<String, String> t : st.section("prices"))
			if (t.get("product").equals(p.get("id")))
				tiers.add(Json.obj("Price", t.get("price"), "Unit", t.get("unit"), "Variable", t.get("weight")));
		Map<String, Object> d = productItem(p);
		d.putAll(Json.obj("MarketPrice", p.get("market"), "Unit", p.get("unit"), "StorageMode", p.get("storage"),
				"Ingredients", p.get("ingredients"), "Address", p.get("address"),
				"CompanyDto", Json.obj("CompanyName", p.get("company"), "Tel", p.get("tel")), "ProductPrices", tiers));
		return Reply.json(d);
	}

	/** The account's basket (userAccount); each line's UnitPrice is its amount (price x weight). */
	Reply basket(Request rq) {
		State.Account a = who(rq);
		Basket b = a == null ? null : baskets.get(a.phone);
		List<Object> lines = new ArrayList<>();
		if (b != null) {
			for (BasketLine l : b.lines) {
				Map<String, String> p = products.get(l.productId);
				lines.add(Json.obj("BasketDetailId", l.id, "BasketId", b.id, "ProductId", l.productId,
						"UnitPrice", plain(new BigDecimal(p.get("price")).multiply(BigDecimal.valueOf(l.weight))),
						"Quantity", "1", "Discount", "0", "BuyWeight", String.valueOf(l.weight),
						"Product", productItem(p)));
			}
		}
		return Reply.json(Json.obj("BasketId", b == null ? "0" : b.id, "UserAccount", a == null ? "" : a.phone,
				"BasketDetailList", lines));
	}

	/** Adds the body's lines to the account's basket; replies with the basket id, or -1. */
	Reply basketAdd(Request rq) {
		State.Account a = who(rq);
		List<?> lines = a == null || !(rq.json instanceof Map) ? null : (List<?>) ((Map<?, ?>) rq.json).get("BasketDetailList");
		if (lines == null || lines.isEmpty())
			return Reply.text("-1");
		for (Object o : lines) {
			Map<?, ?> l = (Map<?, ?>) o;
			if (!products.containsKey(text(l.get("ProductId"))) || weight(l) <= 0)
				return Reply.text("-1");
		}
		Basket b = baskets.computeIfAbsent(a.phone, k -> new Basket(String.valueOf(nextId++)));
		for (Object o : lines) {
			Map<?, ?> l = (Map<?, ?>) o;
			b.lines.add(new BasketLine(String.valueOf(nextId++), text(l.get("ProductId")), weight(l)));
		}
		return Reply.text(b.id);
	}

	/** Removes the listed lines; an element naming a basket (the app sends its id too) is skipped. */
	Reply basketDel(Request rq) {
		List<?> ids = rq.json instanceof Map ? (List<?>) ((Map<?, ?>) rq.json).get("BasketDetailList") : null;
		if (ids != null)
			for (Basket b : baskets.values())
				b.lines.removeIf(l -> ids.contains(l.id));
		return Reply.text("true");
	}

	/** An order of the body's lines (basket lines, which leave the basket); replies its number, or -1. */
	Reply orderAdd(Request rq) {
		Order o = newOrder(rq);
		if (o == null)
			return Reply.text("-1");
		Basket b = baskets.get(o.phone);
		if (b != null)
			for (Object l : (List<?>) ((Map<?, ?>) rq.json).get("OrderDetailList"))
				b.lines.removeIf(x -> x.id.equals(text(((Map<?, ?>) l).get("BasketDetailId"))));
		return Reply.text(o.no);
	}

	/** A "buy now" order of one product; replies its number, or -1. */
	Reply orderBuyNow(Request rq) {
		Order o = newOrder(rq);
		return Reply.text(o == null ? "-1" : o.no);
	}

	/**
	 * Pays an unpaid order of the account (form: UserAccount, OrderNo, PayType). PayType 1 takes the
	 * total from the wine-coin balance, refused when short; 2 (WeChat) and 3 (Alipay) are paid on the
	 * app's word, after its billing service said paid. Data: the balance left.
	 */
	Reply orderPay(Request rq) {
		State.Account a = who(rq);
		Order o = orders.get(rq.param("OrderNo"));
		String type = String.valueOf(rq.param("PayType"));
		if (a == null || o == null || !o.phone.equals(a.phone))
			return Reply.json(Reply.envelope(Reply.REFUSED, "订单不存在", null));
		if (o.state != UNPAID)
			return Reply.json(Reply.envelope(Reply.REFUSED, "订单已支付", null));
		if (type.equals("1")) {
			long cost = o.total().setScale(0, RoundingMode.CEILING).longValueExact();
			if (coins(a.phone) < cost)
				return Reply.json(Reply.envelope(Reply.REFUSED, "酒币余额不足", String.valueOf(coins(a.phone))));
			moveCoins(a.phone, -cost, "订单" + o.no + "支付");
		} else if (!type.equals("2") && !type.equals("3")) {
			return Reply.json(Reply.envelope(Reply.REFUSED, "不支持的支付方式", null));
		}
		o.state = PAID;
		return Reply.json(Reply.envelope(Reply.OK, "支付成功", String.valueOf(coins(a.phone))));
	}

	/** The merchants that sell a product, nearest first. */
	Reply productMerchants(Request rq) {
		List<Object> found = new ArrayList<>();
		for (Map<String, String> m : byDistance(rq))
			if (Arrays.asList(m.get("products").split(",")).contains(rq.param("productId")))
				found.add(merchant(m, rq));
		return Reply.json(Reply.envelope(Reply.OK, "OK", page(found, rq.param("pageIndex"), rq.param("pageSize"))));
	}

	/** The merchant (cuisine) types. */
	Reply cuisines(Request rq) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> c : st.section("cuisines"))
			list.add(Json.obj("ValueId", c.get("id"), "ValueName", c.get("name")));
		return Reply.json(list);
	}

	/** Merchants, nearest first, filtered by type, name and distance (metres), paged. */
	Reply merchants(Request rq) {
		String type = rq.param("typeId"), name = rq.param("name"), within = rq.param("distance");
		List<Object> found = new ArrayList<>();
		for (Map<String, String> m : byDistance(rq)) {
			if (type != null && !type.isEmpty() && !type.equals(m.get("type")))
				continue;
			if (name != null && !name.isEmpty() && !m.get("name").contains(name))
				continue;
			if (within != null && !within.isEmpty() && distance(rq, m) > Double.parseDouble(within))
				continue;
			found.add(merchant(m, rq));
		}
		return Reply.json(Reply.envelope(Reply.OK, "OK", page(found, rq.param("pageIndex"), rq.param("pageSize"))));
	}

	// ---- helpers ----

	/** Makes an order of the body's OrderDetailList with the catalogue's prices; null when it can't. */
	private Order newOrder(Request rq) {
		State.Account a = who(rq);
		List<?> lines = a == null || !(rq.json instanceof Map) ? null : (List<?>) ((Map<?, ?>) rq.json).get("OrderDetailList");
		if (lines == null || lines.isEmpty())
			return null;
		List<OrderLine> made = new ArrayList<>();
		for (Object o : lines) {
			Map<?, ?> l = (Map<?, ?>) o;
			Map<String, String> p = products.get(text(l.get("ProductID")));
			if (p == null || weight(l) <= 0)
				return null;
			made.add(new OrderLine(p, weight(l)));
		}
		long id = nextId++;
		String date = now();
		String no = date.substring(0, 10).replace("-", "") + String.format("%06d", id);
		Order order = new Order(id, no, a.phone, date, (Map<?, ?>) rq.json, made);
		orders.put(no, order);
		return order;
	}

	/**
	 * The account a request acts for: State's choice (login header, else a user parameter), else a
	 * JSON body's UserAccount.
	 */
	private State.Account who(Request rq) {
		State.Account a = st.account(rq);
		if (a == null && rq.json instanceof Map)
			a = st.accounts.get(text(((Map<?, ?>) rq.json).get("UserAccount")));
		return a;
	}

	private static int weight(Map<?, ?> line) {
		try {
			return Integer.parseInt(text(line.get("BuyWeight")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A JSON value as text ("" for null); whole numbers without ".0". */
	static String text(Object v) {
		if (v == null)
			return "";
		if (v instanceof Double && (Double) v == Math.rint((Double) v))
			return String.valueOf(((Double) v).longValue());
		return v.toString();
	}

	private static String plain(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}

	static String now() {
		return LocalDateTime.now().withNano(0).format(DATE);
	}

	/** City names come with and without the "市" suffix. */
	private static String city(String name) {
		return name == null ? "" : name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	private static List<Object> page(List<Object> all, String pageNo, String pageSize) {
		int size = pageSize == null ? all.size() : Integer.parseInt(pageSize);
		int from = (pageNo == null ? 0 : Integer.parseInt(pageNo) - 1) * size;
		return new ArrayList<>(all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + size, all.size())));
	}

	private static Map<String, Object> productItem(Map<String, String> p) {
		return Json.obj("ProductID", p.get("id"), "ProductName", p.get("name"), "SinglePrice", p.get("price"),
				"Scent", p.get("scent"), "Degree", p.get("degree"), "ProductImg", p.get("img"));
	}

	private static Map<String, Object> machine(Map<String, String> m) {
		return Json.obj("Id", m.get("id"), "City", m.get("city"), "Address", m.get("address"), "Lat", m.get("lat"),
				"Lng", m.get("lng"));
	}

	private Map<String, Object> merchant(Map<String, String> m, Request rq) {
		String type = "";
		for (Map<String, String> c : st.section("cuisines"))
			if (c.get("id").equals(m.get("type")))
				type = c.get("name");
		return Json.obj("MerchantId", m.get("id"), "Name", m.get("name"), "TypeName", type, "CityName", m.get("city"),
				"ProvinceName", m.get("province"), "Address", m.get("address"), "Tel", m.get("tel"), "ImgUrl", m.get("img"),
				"WineMachineCount", m.get("machines"), "Longitude", m.get("lng"), "Latitude", m.get("lat"),
				"Distance", String.valueOf(Math.round(distance(rq, m))));
	}

	private List<Map<String, String>> byDistance(Request rq) {
		List<Map<String, String>> all = new ArrayList<>(st.section("merchants"));
		all.sort((x, y) -> Double.compare(distance(rq, x), distance(rq, y)));
		return all;
	}

	/** Metres from the request's longitude/latitude (0 when absent) to a merchant. */
	private static double distance(Request rq, Map<String, String> m) {
		return metres(number(rq.param("latitude")), number(rq.param("longitude")), m);
	}

	private static double number(String s) {
		return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** Great-circle distance in metres from (lat, lng) to a record's lat/lng. */
	private static double metres(double lat, double lng, Map<String, String> to) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(to.get("lat")));
		double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(to.get("lng")) - lng);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
