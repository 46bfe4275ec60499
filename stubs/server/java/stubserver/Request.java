// Part of the stub backend server (stubs/server), not of the app: one incoming request, parsed.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

final class Request {
	final String method;
	/** Decoded path with doubled slashes collapsed, e.g. "/passport/api/Passport". */
	final String path;
	/** Query fields, then form fields (x-www-form-urlencoded bodies), decoded as UTF-8. */
	final Map<String, String> params = new LinkedHashMap<>();
	/** The body as text ("" when none). */
	final String body;
	/** The body parsed as JSON when it looks like JSON (whatever the Content-Type), else null. */
	final Object json;
	private final Headers headers;

	Request(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		headers = ex.getRequestHeaders();
		path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
		if (ex.getRequestURI().getRawQuery() != null)
			parseFields(ex.getRequestURI().getRawQuery());
		body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = header("Content-Type");
		if (type != null && type.toLowerCase().contains("x-www-form-urlencoded"))
			parseFields(body);
		String t = body.trim();
		json = t.startsWith("{") || t.startsWith("[") ? Json.parse(t) : null;
	}

	/** A query or form field, null when absent. */
	String param(String name) {
		return params.get(name);
	}

	/** A header, name matched case-insensitively; null when absent. */
	String header(String name) {
		return headers.getFirst(name);
	}

	private void parseFields(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) { // a stray '%' sent unencoded
			return s;
		}
	}
}
