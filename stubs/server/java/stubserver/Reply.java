// Part of the stub backend server (stubs/server), not of the app: the reply an endpoint computes.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Reply {
	/** Envelope codes the app checks: success, and refusal (also "please log in", "no machine here"). */
	static final String OK = "000000", REFUSED = "000001";

	final int status;
	final String contentType;
	final String body;
	/** What is sent: the body as UTF-8, or a picture's bytes. */
	final byte[] bytes;

	Reply(int status, String contentType, String body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
		this.bytes = body.getBytes(StandardCharsets.UTF_8);
	}

	private Reply(byte[] jpeg) {
		this.status = 200;
		this.contentType = "image/jpeg";
		this.body = "";
		this.bytes = jpeg;
	}

	/** A picture. */
	static Reply jpeg(byte[] jpeg) {
		return new Reply(jpeg);
	}

	static Reply json(Object value) {
		return new Reply(200, "application/json; charset=utf-8", Json.write(value));
	}

	/** A plain-text body, sent as is (no quotes): logout "true", basket ids, order numbers. */
	static Reply text(String s) {
		return new Reply(200, "text/plain; charset=utf-8", s);
	}

	/** The envelope {"Code","Msg","Data"}; callers may put more top-level keys into it. */
	static Map<String, Object> envelope(String code, String msg, Object data) {
		return Json.obj("Code", code, "Msg", msg, "Data", data);
	}

	static Reply notFound(String path) {
		return new Reply(404, "text/plain; charset=utf-8", "no endpoint " + path);
	}
}
