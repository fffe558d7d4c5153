/*
 * Stand-in for the magazine's content/user server, which cannot be had here: a small working
 * replacement on the JDK's HTTP server. It keeps the users it is sent (in memory) and serves the
 * books it finds in a content folder: each book is "<id>.zip" there, with its cover "<id>.png"
 * beside it; the zip's last-modified time is the book's creation date.
 *
 * Run: java -cp target/classes ecoserver.EcoServer PORT CONTENT_FOLDER
 */
package ecoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EcoServer {
	private static final String API = "/e-magazine-eco/api/";
	private static final String FILES = "/e-magazine-eco/files/";
	private static final String SUCCESS = "Success";

	private final File contentFolder;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> socialUsers = new ConcurrentHashMap<String, String>();
	private final List<String> userAddresses = new CopyOnWriteArrayList<String>();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public EcoServer(String host, int port, File contentFolder) throws IOException {
		this.contentFolder = contentFolder;
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.setExecutor(executor);
		server.createContext(API + "user.do", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				userAddresses.add(exchange.getRequestURI().toString());
				answer(exchange, user(query(exchange)));
			}
		});
		server.createContext(API + "content.do", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, content(query(exchange), exchange.getRequestHeaders().getFirst("Host")));
			}
		});
		server.createContext(FILES, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				file(exchange);
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Whether the server keeps a social sign-in user with that id. */
	public boolean hasSocialUser(String id) {
		return socialUsers.containsKey(id);
	}

	/** The addresses that the user service was asked at, as they came. */
	public List<String> userAddresses() {
		return userAddresses;
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		// The app posts the user's parameters as a form body, and the content request's in the query.
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int read = in.read(); read >= 0; read = in.read()) {
			bytes.write(read);
		}
		String body = bytes.toString("UTF-8");
		Map<String, String> parameters = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String part : new String[] { query, body }) {
			if (part == null) {
				continue;
			}
			for (String pair : part.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					parameters.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
				}
			}
		}
		return parameters;
	}

	private static String decode(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, "UTF-8");
	}

	private static boolean empty(String value) {
		return value == null || value.length() == 0;
	}

	private static String result(String message) {
		return "<root><resMgs>" + escape(message) + "</resMgs></root>";
	}

	String user(Map<String, String> parameters) {
		String method = parameters.get("method");
		String user = parameters.get("usr");
		String password = parameters.get("pwd");
		if ("register".equals(method)) {
			if (empty(user) || empty(password) || empty(parameters.get("email"))) {
				return result("Missing user, password or email.");
			}
			if (passwords.putIfAbsent(user, password) != null) {
				return result("This user name is taken.");
			}
			return result(SUCCESS);
		}
		if ("login".equals(method)) {
			if (!empty(user) && password != null && password.equals(passwords.get(user))) {
				return result(SUCCESS);
			}
			return result("Invalid username or password.");
		}
		if ("loginFacebook".equals(method)) {
			String id = parameters.get("fb_id");
			String name = parameters.get("fb_name");
			if (empty(id) || empty(name)) {
				return result("Missing social user.");
			}
			socialUsers.put(id, name);
			return result(SUCCESS);
		}
		return result("Unknown method.");
	}

	private File[] books() {
		File[] zips = contentFolder.listFiles();
		if (zips == null) {
			return new File[0];
		}
		zips = Arrays.stream(zips).filter(f -> f.isFile() && f.getName().endsWith(".zip")).toArray(File[]::new);
		Arrays.sort(zips);
		return zips;
	}

	String content(Map<String, String> parameters, String host) {
		if (!"getContent".equals(parameters.get("method"))) {
			return result("Unknown method.");
		}
		String files = "http://" + host + FILES;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><result>\n");
		for (File zip : books()) {
			String id = zip.getName().substring(0, zip.getName().length() - 4);
			xml.append("<content><c_id>").append(escape(id)).append("</c_id><name>").append(escape(id))
					.append("</name><content_path>").append(escape(files + zip.getName()))
					.append("</content_path><thumbnail_m>").append(escape(files + id + ".png"))
					.append("</thumbnail_m><create_date>").append(format.format(new Date(zip.lastModified())))
					.append("</create_date></content>\n");
		}
		return xml.append("</result></root>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void answer(HttpExchange exchange, String xml) throws IOException {
		byte[] bytes = xml.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void file(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(FILES.length());
		File file = new File(contentFolder, name);
		if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, file.length());
		OutputStream out = exchange.getResponseBody();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File folder = new File(args.length > 1 ? args[1] : ".");
		new EcoServer("127.0.0.1", port, folder).start();
		System.out.println("Server replacement on http://127.0.0.1:" + port + " serving books from "
				+ folder.getAbsolutePath());
	}
}
