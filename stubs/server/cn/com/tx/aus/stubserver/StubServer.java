package cn.com.tx.aus.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's remote server, which cannot be had: the HTTP API under /aus (see
 * UserApi, SnsApi, PayApi) and the TCP chat server (ChatServer), over real in-memory state
 * (ServerState) with no seeded users. Billing stays unpaid.
 *
 * In-process (tests): BaseService reads the system property aus.server.url once, when it loads,
 * so every test that goes through the app's services uses the one shared server:
 * <pre>
 *   &#64;BeforeClass public static void server() throws IOException {
 *       StubServer.shared();   // first call: starts on free ports of 127.0.0.1 and sets aus.server.url
 *   }                          // call it before anything loads BaseService; never stop it
 * </pre>
 * A test that needs a server of its own (not through BaseService) uses StubServer.start().
 * The chat host and port reach the app in the login replies (ip, port);
 * socketPort() gives it too. smsCode(phone) gives the verification code last sent to a phone
 * (also printed to stdout). State is kept for the server's life: register fresh users per test.
 *
 * On its own: java cn.com.tx.aus.stubserver.StubServer [httpPort [socketPort [advertisedHost [CODE,PATH]]]]
 * (defaults 8080, 8081, 127.0.0.1, no release); the app's base URL is then http://HOST:httpPort/aus.
 * CODE,PATH (or the system property aus.release) is a release: an app with a lower version code
 * is offered the APK file at PATH, served from the server's files.
 */
public class StubServer {

	private final ServerState state = new ServerState();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final String host;

	private StubServer(String host, int httpPort, int socketPort) throws IOException {
		this.host = host;
		http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
		state.chat = new ChatServer(state, host, socketPort);
		String base = "http://" + host + ":" + http.getAddress().getPort();
		http.createContext("/", new HttpApi(state, new UserApi(state, base), new SnsApi(state), new PayApi(state, base)));
		http.setExecutor(pool);
		http.start();
		state.chat.start();
	}

	private static StubServer shared;

	/** The server of this test run, started on first use; points aus.server.url at it. */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = start();
			System.setProperty("aus.server.url", shared.url());
		}
		return shared;
	}

	/** Starts on free ports of this machine. */
	public static StubServer start() throws IOException {
		return start("127.0.0.1", 0, 0);
	}

	/** Port 0 = a free port; host is what replies give as the chat and file address. */
	public static StubServer start(String host, int httpPort, int socketPort) throws IOException {
		return new StubServer(host, httpPort, socketPort);
	}

	/** the base URL for the system property aus.server.url */
	public String url() {
		return "http://" + host + ":" + http.getAddress().getPort() + "/aus";
	}

	public int socketPort() {
		return state.chat.port();
	}

	public String smsCode(String phone) {
		synchronized (state) {
			for (String[] sent : state.phoneCodes.values()) {
				if (sent[0].equals(phone)) {
					return sent[1];
				}
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 3) {
			System.setProperty("aus.release", args[3]);
		}
		StubServer s = start(args.length > 2 ? args[2] : "127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 8081);
		System.out.println("stand-in server: " + s.url() + " chat socket port " + s.socketPort());
	}
}
