// Part of the stub backend server (stubs/server), not of the app: the passport service's endpoints.
package stubserver;

import java.util.Map;
import java.util.UUID;

final class Passport {
	private final State st;
	private final AccountArea account;
	private final SettingsArea settings;

	Passport(State st, AccountArea account, SettingsArea settings) {
		this.st = st;
		this.account = account;
		this.settings = settings;
	}

	void register(Server s) {
		s.route("GET", "/passport/SHAccount/SHlogin", this::shLogin);
		s.route("POST", "/passport/api/Passport", this::passport);
		s.route("GET", "/passport/api/User", this::profile);
	}

	/** GET passport/SHAccount/SHlogin: a matching device account gets a new session key. */
	Reply shLogin(Request rq) {
		for (Map<String, String> device : st.devices) {
			boolean match = true;
			for (Map.Entry<String, String> f : device.entrySet())
				match &= f.getValue().equals(rq.param(f.getKey()));
			if (match) {
				String key = UUID.randomUUID().toString().replace("-", "");
				st.sessionKeys.add(key);
				Map<String, Object> reply = Reply.envelope(Reply.OK, "OK", null);
				reply.put("SessionKey", key);
				return Reply.json(reply);
			}
		}
		return Reply.json(Reply.envelope(Reply.REFUSED, "wrong device account", null));
	}

	/** POST passport/api/Passport: login with a password, reset with a new one, else logout. */
	Reply passport(Request rq) {
		if (rq.param("password") != null)
			return login(rq);
		if (rq.param("newPassword") != null && rq.param("codeVaule") != null)
			return account.reset(rq);
		if (rq.param("newPassword") == null)
			return settings.logout(rq);
		return Reply.notFound(rq.path);
	}

	/** Login: the right password gets a new login token as Data. */
	Reply login(Request rq) {
		State.Account a = st.accounts.get(rq.param("userCode"));
		if (a == null || !a.password.equals(rq.param("password")))
			return Reply.json(Reply.envelope(Reply.REFUSED, "帐号或密码错误", null));
		String token = UUID.randomUUID().toString().replace("-", "");
		st.tokens.put(token, a.phone);
		return Reply.json(Reply.envelope(Reply.OK, "OK", token));
	}

	/** GET passport/api/User: the profile of the account the login token names, as a flat object. */
	Reply profile(Request rq) {
		String phone = st.tokens.get(String.valueOf(rq.header("LoginKey")));
		if (phone == null)
			return Reply.json(Reply.envelope(Reply.REFUSED, "请先登录", null));
		return Reply.json(st.accounts.get(phone).profile);
	}
}
