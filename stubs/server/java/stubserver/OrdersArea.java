// Part of the stub backend server (stubs/server), not of the app: the orders and wallet area. Lists,
// cancels and deletes the orders made in the shopping area (ShopArea), gives pick-up codes of paid
// orders, lets a wine machine hand out the wine of a code, and shows and tops up wine coins.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OrdersArea {
	/** Order states beside ShopArea's UNPAID and PAID, as the app's order lists read them. */
	static final int CANCELLED = 4, TAKEN = 5; // TAKEN: all wine picked up, awaiting a review

	private final State st;
	private final ShopArea shop;
	/** Pick-up codes of the lines of paid orders, given when a paid order is first shown. */
	private final Map<ShopArea.OrderLine, String> codes = new HashMap<>();
	/** Lines whose wine a machine has handed out. */
	private final Set<ShopArea.OrderLine> taken = new HashSet<>();
	private final SecureRandom random = new SecureRandom();

	OrdersArea(State st, ShopArea shop) {
		this.st = st;
		this.shop = shop;
	}

	void register(Server s) {
		s.route("POST", "/order/api/Order", this::orders);
		s.route("POST", "/order/api/OrderDelete", this::delete);
		s.route("POST", "/order/api/ClearOrder", this::cancel);
		s.route("GET", "/order/api/MySHWineCode", this::wineCodes);
		s.route("POST", "/lbs/api/WineMachine/TakeWine", this::takeWine);
		s.route("GET", "/mycenter/api/WineCoin", this::coins);
		s.route("POST", "/mycenter/api/WineCoin", this::recharge);
	}

	/**
	 * The account's orders (UserAccount), newest first, page PageIndex of PageSize. The app
	 * sends orderState 1 or 999 for the same list of every state, so it is not a filter.
	 */
	Reply orders(Request rq) {
		List<ShopArea.Order> mine = new ArrayList<>();
		State.Account a = st.account(rq);
		for (ShopArea.Order o : shop.orders.values())
			if (a != null && o.phone.equals(a.phone))
				mine.add(o);
		Collections.reverse(mine);
		int size = Integer.parseInt(rq.param("PageSize"));
		int from = Math.min((Integer.parseInt(rq.param("PageIndex")) - 1) * size, mine.size());
		List<Object> page = new ArrayList<>();
		for (ShopArea.Order o : mine.subList(from, Math.min(from + size, mine.size()))) {
			List<Object> lines = new ArrayList<>();
			for (ShopArea.OrderLine l : o.lines)
				lines.add(line(o, l));
			page.add(Json.obj("OrderId", String.valueOf(o.id), "OrderNo", o.no, "OrderDate", o.date, "OrderState",
					o.state, "Total", o.total().stripTrailingZeros().toPlainString(), "OrderDetailList", lines));
		}
		return Reply.json(page);
	}

	/** Deletes a paid, cancelled or picked-up order of the account; "true", else "false". */
	Reply delete(Request rq) {
		ShopArea.Order o = order(rq);
		if (o == null || o.state == ShopArea.UNPAID)
			return Reply.text("false");
		shop.orders.remove(o.no);
		return Reply.text("true");
	}

	/** An unpaid order of the account becomes cancelled; "true", else "false". */
	Reply cancel(Request rq) {
		ShopArea.Order o = order(rq);
		if (o == null || o.state != ShopArea.UNPAID)
			return Reply.text("false");
		o.state = CANCELLED;
		return Reply.text("true");
	}

	/** The lines of the account's paid orders whose wine is still to be picked up, with their codes. */
	Reply wineCodes(Request rq) {
		State.Account a = st.account(rq);
		List<Object> list = new ArrayList<>();
		for (ShopArea.Order o : shop.orders.values())
			if (a != null && o.phone.equals(a.phone) && o.state == ShopArea.PAID)
				for (ShopArea.OrderLine l : o.lines)
					if (!taken.contains(l))
						list.add(line(o, l));
		return Reply.json(list);
	}

	/**
	 * A wine machine hands out the wine of a pick-up code (JSON body: WineCode). Once all lines of
	 * the order are picked up, the order awaits a review.
	 */
	Reply takeWine(Request rq) {
		Object code = rq.json instanceof Map ? ((Map<?, ?>) rq.json).get("WineCode") : null;
		for (ShopArea.Order o : shop.orders.values()) {
			if (o.state != ShopArea.PAID)
				continue;
			for (ShopArea.OrderLine l : o.lines) {
				if (!taken.contains(l) && code != null && code.equals(codes.get(l))) {
					taken.add(l);
					if (taken.containsAll(o.lines))
						o.state = TAKEN;
					return Reply.json(Reply.envelope(Reply.OK, "取酒成功", null));
				}
			}
		}
		return Reply.json(Reply.envelope(Reply.REFUSED, "取酒码无效", null));
	}

	/**
	 * Without pageNo: the account's wine-coin balance as plain text; with it: its coin moves, newest
	 * first, 10 a page, in Data. Without an account: Code REFUSED ("请先登录").
	 */
	Reply coins(Request rq) {
		State.Account a = st.account(rq);
		if (a == null)
			return Reply.json(Reply.envelope(Reply.REFUSED, "请先登录", null));
		if (rq.param("pageNo") == null)
			return Reply.text(String.valueOf(shop.coins(a.phone)));
		List<ShopArea.CoinMove> moves = new ArrayList<>(shop.coinMoves.getOrDefault(a.phone, new ArrayList<>()));
		Collections.reverse(moves);
		int from = Math.min((Integer.parseInt(rq.param("pageNo")) - 1) * 10, moves.size());
		List<Object> page = new ArrayList<>();
		for (ShopArea.CoinMove m : moves.subList(from, Math.min(from + 10, moves.size())))
			page.add(Json.obj("Amount", m.amount, "CreateDate", m.date, "SourceDesc", m.desc));
		return Reply.json(Reply.envelope(Reply.OK, "OK", page));
	}

	/**
	 * Top-up (form: UserAccount, Amount in 元 = coins, PayType 2 WeChat / 3 Alipay), reported by the
	 * app after its billing service said paid. Data: the new balance.
	 */
	Reply recharge(Request rq) {
		State.Account a = st.account(rq);
		String type = String.valueOf(rq.param("PayType"));
		long amount;
		try {
			amount = Long.parseLong(String.valueOf(rq.param("Amount")));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (a == null || amount <= 0 || !(type.equals("2") || type.equals("3")))
			return Reply.json(Reply.envelope(Reply.REFUSED, a == null ? "请先登录" : "充值失败", null));
		shop.moveCoins(a.phone, amount, type.equals("2") ? "微信充值" : "支付宝充值");
		return Reply.json(Reply.envelope(Reply.OK, "充值成功", String.valueOf(shop.coins(a.phone))));
	}

	// ---- helpers ----

	/** The account's order named by OrderNo; null when there is none. */
	private ShopArea.Order order(Request rq) {
		State.Account a = st.account(rq);
		ShopArea.Order o = shop.orders.get(rq.param("OrderNo"));
		return a == null || o == null || !o.phone.equals(a.phone) ? null : o;
	}

	/** An order line as the app reads it; a paid or picked-up order's lines carry their pick-up code. */
	private Map<String, Object> line(ShopArea.Order o, ShopArea.OrderLine l) {
		Map<String, String> p = l.product;
		String code = o.state == ShopArea.PAID || o.state == TAKEN ? codes.computeIfAbsent(l, k -> newCode()) : "";
		return Json.obj("ProductImg", p.get("img"), "ProductName", p.get("name"), "BuyWeight", String.valueOf(l.weight),
				"Scent", p.get("scent"), "Degree", p.get("degree"), "UnitPrice", l.unitPrice.toPlainString(),
				"WineCode", code);
	}

	/** Eight random digits that no other line has. */
	private String newCode() {
		String c;
		do
			c = String.format("%08d", random.nextInt(100000000));
		while (codes.containsValue(c));
		return c;
	}
}
