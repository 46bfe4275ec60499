// Part of the stub backend server (stubs/server), not of the app: the local replacement of the app's
// backend. Plain JDK HTTP server; routes "METHOD /service/path" to one method per endpoint.
// Run: javac -d target/server stubs/server/java/stubserver/*.java && java -cp target/server stubserver.Server 8080
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Server {
	/** The data file, relative to the working dir (the project root). */
	static final Path SEED = Paths.get("stubs/server/seed.txt");

	interface Endpoint {
		Reply call(Request rq) throws Exception;
	}

	final State state;
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final HttpServer http;

	private Server(int port, State state) throws IOException {
		this.state = state;
		// each area registers its endpoints
		AccountArea account = new AccountArea(state);
		account.register(this);
		SettingsArea settings = new SettingsArea(state);
		settings.register(this);
		new Passport(state, account, settings).register(this);
		new FriendsArea(state).register(this);
		new NewsArea(state).register(this);
		ShopArea shop = new ShopArea(state);
		shop.register(this);
		new OrdersArea(state, shop).register(this);

		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.start(); // no executor: requests run one at a time on the server's thread
	}

	void route(String method, String path, Endpoint e) {
		routes.put(method + " " + path, e);
	}

	/** Starts a server seeded from stubs/server/seed.txt on the port (0: a free one). */
	public static Server start(int port) throws IOException {
		return new Server(port, new State(SEED));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		String what = ex.getRequestMethod() + " " + ex.getRequestURI();
		try {
			Request rq = new Request(ex);
			Endpoint e = routes.get(rq.method + " " + rq.path);
			if (e == null) // a path that ends in an id, routed as ".../*"
				e = routes.get(rq.method + " " + rq.path.substring(0, rq.path.lastIndexOf('/') + 1) + "*");
			reply = e == null ? Reply.notFound(rq.path) : e.call(rq);
		} catch (Exception x) {
			x.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(x));
		}
		System.out.println("stub server: " + what + " -> " + reply.status);
		byte[] out = reply.bytes;
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	public static void main(String[] args) throws IOException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on http://localhost:" + s.port() + "/");
	}
}
