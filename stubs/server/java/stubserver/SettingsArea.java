// Part of the stub backend server (stubs/server), not of the app: settings, profile and cards —
// logout, profile save, feedback, the about page, ID card, VIP card, payment password and the
// take-wine safety switches.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SettingsArea {
	private final State st;

	/** What this area keeps per account (by phone). */
	private static final class Cards {
		String idName = "", idNumber = "", vipCard = "", payPassword;
		boolean cardTakeWine, idCardTakeWine;
	}

	private final Map<String, Cards> cards = new HashMap<>();
	/** Feedback as sent: "phone: text" ("-" for no account). */
	final List<String> feedback = new ArrayList<>();
	/** VIP card numbers the shop has issued (section [vipcard]). */
	private final List<String> issuedCards = new ArrayList<>();

	SettingsArea(State st) {
		this.st = st;
		for (Map<String, String> c : st.section("vipcard"))
			issuedCards.add(c.get("no"));
	}

	void register(Server s) {
		s.route("PUT", "/mycenter/api/User", this::saveProfile);
		s.route("POST", "/mycenter/api/Feedback", this::feedback);
		s.route("GET", "/app/about.php", this::about);
		s.route("POST", "/mycenter/api/User", this::payPassword);
		s.route("POST", "/mycenter/api/CardId", this::bindIdCard);
		s.route("GET", "/mycenter2/api/User", this::cardInfo);
		s.route("POST", "/mycenter2/api/User", this::bindVipCard);
		s.route("GET", "/mycenter2/api/SafeConfig", this::safeConfig);
		s.route("PUT", "/mycenter2/api/SafeConfig", this::setSafeConfig);
	}

	private Cards cards(State.Account a) {
		return cards.computeIfAbsent(a.phone, k -> new Cards());
	}

	private static Reply refused(String msg) {
		return Reply.json(Reply.envelope(Reply.REFUSED, msg, null));
	}

	private static Reply ok(Object data) {
		return Reply.json(Reply.envelope(Reply.OK, "OK", data));
	}

	/** Logout (POST passport/api/Passport with neither password nor newPassword): ends the login token. */
	Reply logout(Request rq) {
		return Reply.text(String.valueOf(st.tokens.remove(String.valueOf(rq.header("LoginKey"))) != null));
	}

	/** PUT mycenter/api/User: saves the profile fields sent; Data is the whole new profile. */
	Reply saveProfile(Request rq) {
		State.Account a = st.account(rq);
		if (a == null)
			return refused("请先登录");
		String nick = rq.param("NickName"), birth = rq.param("BirthDate"), sex = rq.param("SexName");
		if (nick != null && nick.trim().isEmpty())
			return refused("昵称不能为空");
		if (sex != null && !sex.matches("男|女|"))
			return refused("性别只能是男或女");
		if (birth != null && !birth.matches("(\\d{4}-\\d{2}-\\d{2})?"))
			return refused("生日格式应为yyyy-MM-dd");
		for (String k : new String[] { "NickName", "SexName", "BirthDate", "Profession" })
			if (rq.param(k) != null)
				a.profile.put(k, rq.param(k).trim());
		return ok(a.profile);
	}

	/** POST mycenter/api/Feedback: keeps the text (field content). */
	Reply feedback(Request rq) {
		String text = rq.param("content");
		if (text == null || text.trim().isEmpty())
			return refused("反馈内容不能为空");
		State.Account a = st.account(rq);
		feedback.add((a == null ? "-" : a.phone) + ": " + text.trim());
		return ok(String.valueOf(feedback.size()));
	}

	/** GET app/about.php: the about page. */
	Reply about(Request rq) {
		return new Reply(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>关于酒保</title></head>"
				+ "<body><h2>酒保</h2><p>按城市浏览葡萄酒，下单后凭取酒码到酒机取酒。</p>"
				+ "<p>已注册用户：" + st.accounts.size() + "</p></body></html>");
	}

	/** POST mycenter/api/User: the payment password (sent as userName) and its repeat (idCard). */
	Reply payPassword(Request rq) {
		State.Account a = st.account(rq);
		if (a == null)
			return refused("请先登录");
		String pass = rq.param("userName");
		if (pass == null || !pass.matches("\\d{6}"))
			return refused("支付密码应为6位数字");
		if (!pass.equals(rq.param("idCard")))
			return refused("两次输入的密码不一致");
		cards(a).payPassword = pass;
		return ok(null);
	}

	/** POST mycenter/api/CardId: binds the ID card (cardName, cardId) of userCode. */
	Reply bindIdCard(Request rq) {
		State.Account a = st.account(rq);
		if (a == null)
			return refused("请先登录");
		String number = rq.param("cardId");
		if (number == null || !number.matches("\\d{17}[\\dXx]"))
			return refused("身份证号应为18位");
		Cards c = cards(a);
		c.idName = rq.param("cardName") == null ? "" : rq.param("cardName").trim();
		c.idNumber = number.toUpperCase();
		return ok(null);
	}

	/** GET mycenter2/api/User: the bound ID card number and VIP card number ("" when none). */
	Reply cardInfo(Request rq) {
		State.Account a = st.account(rq);
		if (a == null)
			return refused("请先登录");
		Cards c = cards(a);
		return ok(Json.obj("CardId", c.idNumber, "CardNo", c.vipCard));
	}

	/** POST mycenter2/api/User: binds an issued VIP card that no other account holds. */
	Reply bindVipCard(Request rq) {
		State.Account a = st.account(rq);
		if (a == null)
			return refused("请先登录");
		String no = rq.param("cardNo");
		if (!issuedCards.contains(no))
			return refused("会员卡不存在");
		for (Map.Entry<String, Cards> e : cards.entrySet())
			if (no.equals(e.getValue().vipCard) && !e.getKey().equals(a.phone))
				return refused("会员卡已被绑定");
		cards(a).vipCard = no;
		return ok(null);
	}

	/** GET mycenter2/api/SafeConfig: both switches, flat. */
	Reply safeConfig(Request rq) {
		State.Account a = st.account(rq);
		if (a == null)
			return refused("请先登录");
		Cards c = cards(a);
		return Reply.json(Json.obj("IsCardTakeWine", c.cardTakeWine, "IsIdCardTakeWine", c.idCardTakeWine));
	}

	/** PUT mycenter2/api/SafeConfig: key 2 = IsCardTakeWine, key 3 = IsIdCardTakeWine. */
	Reply setSafeConfig(Request rq) {
		State.Account a = st.account(rq);
		String key = rq.param("key"), value = rq.param("value");
		if (a == null)
			return refused("请先登录");
		if (!"true".equals(value) && !"false".equals(value))
			return refused("value应为true或false");
		Cards c = cards(a);
		if ("2".equals(key))
			c.cardTakeWine = Boolean.parseBoolean(value);
		else if ("3".equals(key))
			c.idCardTakeWine = Boolean.parseBoolean(value);
		else
			return refused("没有这个设置");
		return ok(null);
	}
}
