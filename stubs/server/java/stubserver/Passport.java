// Part of the stub backend server (stubs/server), not of the app: the passport service's endpoints.
package stubserver;

import java.util.Map;
import java.util.UUID;

final class Passport {
	private final State st;

	Passport(State st) {
		this.st = st;
	}

	void register(Server s) {
		s.route("GET", "/passport/SHAccount/SHlogin", this::shLogin);
	}

	/** E39 GET passport/SHAccount/SHlogin: a matching device account gets a new session key. */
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
}
