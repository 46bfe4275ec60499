// Part of the stub backend server (stubs/server), not of the app: the server's whole state, in memory,
// seeded from the data file (seed.txt). Only the server's one dispatch thread touches it.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
	/** The data file's sections: name -> records, each record field name -> value, in file order. */
	final Map<String, List<Map<String, String>>> seed = new LinkedHashMap<>();

	/** Device accounts allowed to get a session key (section [device]). */
	final List<Map<String, String>> devices;
	/** Session keys handed out (passport/SHAccount/SHlogin). */
	final Set<String> sessionKeys = new HashSet<>();

	/** A registered user. */
	static final class Account {
		final String phone;
		String password;
		/** The profile as GET passport/api/User gives it: the nine keys the app reads, as strings. */
		final Map<String, Object> profile = new LinkedHashMap<>();

		Account(String phone, String password, int id) {
			this.phone = phone;
			this.password = password;
			profile.put("UserID", String.valueOf(id));
			profile.put("UserCode", phone);
			profile.put("NickName", phone);
			for (String k : new String[] { "AreaId", "AreaName", "BirthDate", "Figureurl", "Profession", "SexName" })
				profile.put(k, "");
		}
	}

	/** Registered accounts by phone number (the app's Username). */
	final Map<String, Account> accounts = new LinkedHashMap<>();
	/** Login tokens (sent in the "LoginKey" header) -> phone number. */
	final Map<String, String> tokens = new HashMap<>();

	State(Path seedFile) throws IOException {
		List<Map<String, String>> current = null;
		for (String raw : Files.readAllLines(seedFile, StandardCharsets.UTF_8)) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				current = seed.computeIfAbsent(line.substring(1, line.length() - 1).trim(), k -> new ArrayList<>());
				continue;
			}
			if (current == null)
				throw new IOException(seedFile + ": record before any [section]: " + line);
			Map<String, String> rec = new LinkedHashMap<>();
			for (String field : line.split("\\|")) {
				int eq = field.indexOf('=');
				if (eq < 0)
					throw new IOException(seedFile + ": field without '=': " + field.trim());
				rec.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
			}
			current.add(rec);
		}
		devices = section("device");
		for (Map<String, String> a : section("account")) {
			Account acc = addAccount(a.get("phone"), a.get("password"));
			acc.profile.put("NickName", a.getOrDefault("nickname", acc.phone));
			acc.profile.put("Profession", a.getOrDefault("profession", ""));
		}
	}

	/** A new account with the next user id. */
	Account addAccount(String phone, String password) {
		Account a = new Account(phone, password, accounts.size() + 1);
		accounts.put(phone, a);
		return a;
	}

	/**
	 * The account a request acts for: the one its login token header names, else the one named by its
	 * userCode / userAccount / UserAccount parameter; null when none.
	 */
	Account account(Request rq) {
		String phone = tokens.get(String.valueOf(rq.header("LoginKey")));
		for (String p : new String[] { "userCode", "userAccount", "UserAccount" })
			if (phone == null || phone.isEmpty())
				phone = rq.param(p);
		return phone == null ? null : accounts.get(phone);
	}

	/** A section's records (empty when the file has none). */
	List<Map<String, String>> section(String name) {
		return seed.getOrDefault(name, new ArrayList<>());
	}
}
