// Part of the stub backend server (stubs/server), not of the app: a tiny JSON writer and parser.
// Writes null, String, Number, Boolean, Map and List; parses to LinkedHashMap, ArrayList, String,
// Long or Double, Boolean and null.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes values to JSON text and parses JSON text back with a cursor-based recursive parser. It is
 * looser than standard JSON in three ways. Any escape letter other than b, f, n, r, t or u stands
 * for itself. A number is any run of sign, dot, exponent and digit characters that Long or Double
 * accepts, so +1 and .5 parse. A non-finite double is written as NaN or Infinity.
 */
final class Json {
	private Json() {
	}

	/** An ordered object from key, value pairs: obj("Code", "000000", "Msg", "OK"). */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(v, sb);
		return sb.toString();
	}

	private static void write(Object v, StringBuilder sb) {
		if (v == null || v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(sep);
				quote(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				sb.append(sep);
				write(o, sb);
				sep = ",";
			}
			sb.append(']');
		} else {
			quote(v.toString(), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		sb.append('"');
	}

	/** Parses one JSON value; throws IllegalArgumentException on bad text. */
	static Object parse(String text) {
		Json.Parser p = new Json.Parser(text);
		Object v = p.value();
		p.skipSpace();
		if (p.i != text.length())
			throw p.error();
		return v;
	}

	private static final class Parser {
		final String s;
		int i;

		Parser(String s) {
			this.s = s;
		}

		IllegalArgumentException error() {
			return new IllegalArgumentException("bad JSON at " + i);
		}

		void skipSpace() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		char next() {
			skipSpace();
			if (i >= s.length())
				throw error();
			return s.charAt(i);
		}

		void expect(char c) {
			if (next() != c)
				throw error();
			i++;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				if (next() == '}') {
					i++;
					return m;
				}
				do {
					skipSpace();
					String k = string();
					expect(':');
					m.put(k, value());
				} while (more('}'));
				return m;
			}
			if (c == '[') {
				i++;
				List<Object> l = new ArrayList<>();
				if (next() == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
				} while (more(']'));
				return l;
			}
			if (c == '"')
				return string();
			if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int start = i;
			while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0)
				i++;
			String num = s.substring(start, i);
			try {
				return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
			} catch (NumberFormatException e) {
				throw error();
			}
		}

		/** After an item: true on ',', false on the closing char. */
		boolean more(char close) {
			char c = next();
			i++;
			if (c == ',')
				return true;
			if (c == close)
				return false;
			throw error();
		}

		String string() {
			if (i >= s.length() || s.charAt(i) != '"')
				throw error();
			i++;
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (i >= s.length())
					throw error();
				char c = s.charAt(i++);
				if (c == '"')
					return sb.toString();
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				if (i >= s.length())
					throw error();
				char e = s.charAt(i++);
				switch (e) {
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'u':
					if (i + 4 > s.length())
						throw error();
					try {
						sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					} catch (NumberFormatException x) {
						throw error();
					}
					i += 4;
					break;
				default: sb.append(e);
				}
			}
		}
	}
}
