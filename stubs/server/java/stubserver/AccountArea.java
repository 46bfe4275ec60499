// Part of the stub backend server (stubs/server), not of the app: the account endpoints of the passport
// service besides login, profile and logout: SMS code, register, reset and change password.
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class AccountArea {
	private final State st;
	private final SecureRandom random = new SecureRandom();
	/** The last SMS code sent to each phone; used up by a register or a reset. */
	private final Map<String, String> codes = new HashMap<>();

	AccountArea(State st) {
		this.st = st;
	}

	void register(Server s) {
		s.route("GET", "/passport/api/Passport", this::sendCode);
		s.route("POST", "/passport/api/User", this::registerUser);
		s.route("PUT", "/passport/api/User", this::changePassword);
	}

	/** GET passport/api/Passport?userCode=phone: a new code for the phone, "sent" to the console. */
	Reply sendCode(Request rq) {
		String phone = rq.param("userCode");
		if (phone == null || !phone.matches("1[3-9]\\d{9}"))
			return refused("手机号不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("stub server: SMS to " + phone + ": code " + code);
		return Reply.json(Reply.envelope(Reply.OK, "验证码已发送", ""));
	}

	/** POST passport/api/User?userCode&codeValue&password: a new account, with the code sent to it. */
	Reply registerUser(Request rq) {
		String phone = rq.param("userCode");
		if (st.accounts.containsKey(phone))
			return refused("该手机号已注册");
		if (!useCode(phone, rq.param("codeValue")))
			return refused("验证码错误");
		String password = rq.param("password");
		if (password == null || password.length() < 6)
			return refused("密码不能少于6位");
		st.addAccount(phone, password);
		return Reply.json(Reply.envelope(Reply.OK, "注册成功", ""));
	}

	/** POST passport/api/Passport?userCode&codeVaule&newPassword: a new password, with the code sent. */
	Reply reset(Request rq) {
		State.Account a = st.accounts.get(rq.param("userCode"));
		if (a == null)
			return refused("该手机号未注册");
		String password = rq.param("newPassword");
		if (password.length() < 6)
			return refused("密码不能少于6位");
		if (!useCode(a.phone, rq.param("codeVaule")))
			return refused("验证码错误");
		a.password = password;
		return Reply.json(Reply.envelope(Reply.OK, "修改密码成功", ""));
	}

	/** PUT passport/api/User?oldPassword&newPassword: the logged-in account's new password. */
	Reply changePassword(Request rq) {
		State.Account a = st.accounts.get(st.tokens.get(String.valueOf(rq.header("LoginKey"))));
		if (a == null)
			return refused("请先登录");
		if (!a.password.equals(rq.param("oldPassword")))
			return refused("原密码错误");
		String password = rq.param("newPassword");
		if (password == null || password.length() < 6)
			return refused("密码不能少于6位");
		a.password = password;
		return Reply.json(Reply.envelope(Reply.OK, "修改密码成功", ""));
	}

	/** True when code is the one last sent to phone; the code is then used up. */
	private boolean useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone)))
			return false;
		codes.remove(phone);
		return true;
	}

	private static Reply refused(String msg) {
		return Reply.json(Reply.envelope(Reply.REFUSED, msg, ""));
	}
}
