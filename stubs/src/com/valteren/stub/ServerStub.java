/*
 * Server replacement for the app's web server (the real one cannot be had): it keeps users, their wines and the
 * wines' images in memory for as long as it runs and computes every answer from what was stored (no canned answers).
 * Start it by hand with: mvn test-compile exec:java -Dexec.args=PORT   (default port 8080)
 */
package com.valteren.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServerStub {

	/** The wine fields the client sends and reads back, under these names. */
	private static final String[] FIELDS = { "tast_date", "location", "name", "producer", "region", "grape_variety",
			"alcohol", "harvest", "price", "depth", "hue", "clarity", "intensity", "aromas", "dryfresh", "body",
			"acidity", "tanninsLevel", "tanninsType", "flavors", "flavorIntensity", "final", "otherData", "rating" };
	private static final String AJAX = "/mobileajax.php/";
	private static final String IMAGE_PREFIX = "/uploads/wines/wineImage";

	private record User(int id, String password, String mail) {
	}

	private final Map<String, User> users = new HashMap<>();
	/** Wines by server id; each holds the FIELDS plus "server_id" and "owner" (the username). */
	private final Map<Integer, Map<String, String>> wines = new TreeMap<>();
	private final Map<Integer, byte[]> images = new HashMap<>();
	private int nextWineId = 1;

	private final HttpServer server;
	private final ExecutorService executor;

	private ServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ServerStub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	public static ServerStub start(int port) throws IOException {
		ServerStub stub = new ServerStub(port);
		stub.server.start();
		return stub;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ServerStub listening on http://127.0.0.1:" + stub.getPort());
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			stub.stop();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// The app asks for an image with a GET; any method is served.
			if (path.startsWith(IMAGE_PREFIX) && path.endsWith(".jpg")) {
				byte[] image = image(path.substring(IMAGE_PREFIX.length(), path.length() - 4));
				send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
				return;
			}
			JSONObject answer = null;
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith(AJAX)) {
				Map<String, String> text = new HashMap<>();
				Map<String, byte[]> files = new HashMap<>();
				readBody(ex, text, files);
				answer = answer(path.substring(AJAX.length()), text, files);
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
			} else {
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
			} catch (IOException ignored) {
				// the answer had already begun
			}
		} finally {
			ex.close();
		}
	}

	/** Computes the JSON answer of an ajax call, or null when the call is unknown. */
	private synchronized JSONObject answer(String call, Map<String, String> form, Map<String, byte[]> files)
			throws Exception {
		String username = form.getOrDefault("username", "");
		User user = users.get(username);
		boolean known = user != null && user.password().equals(form.get("password"));
		JSONObject answer = new JSONObject();
		switch (call) {
		case "registro/index":
			if (users.containsKey(username)) {
				return answer.put("message", "USER_EXIST");
			}
			users.put(username, new User(users.size() + 1, form.getOrDefault("password", ""), form.getOrDefault("mail", "")));
			return answer.put("message", "OK");
		case "login/index":
			if (!known) {
				return answer.put("message", "WRONG_DATA");
			}
			return answer.put("message", "OK").put("user_id", String.valueOf(user.id())).put("mail", user.mail());
		case "synchronize/personalList":
		case "synchronize/personalCustomList":
		case "synchronize/saveUserWines":
			if (!known) {
				return answer.put("message", "WRONG_DATA");
			}
			answer.put("message", "OK");
			break;
		default:
			return null;
		}
		if (call.equals("synchronize/personalList")) {
			JSONArray list = new JSONArray();
			for (Map<String, String> wine : wines.values()) {
				if (wine.get("owner").equals(username)) {
					list.put(new JSONObject().put("id", wine.get("server_id")).put("name", wine.get("name"))
							.put("rating", wine.get("rating")));
				}
			}
			return answer.put("wines", list);
		}
		if (call.equals("synchronize/personalCustomList")) {
			JSONArray list = new JSONArray();
			for (int i = 0; form.containsKey("wineIds[" + i + "]"); i++) {
				Map<String, String> wine = ownWine(form.get("wineIds[" + i + "]"), username);
				if (wine != null) {
					JSONObject item = new JSONObject().put("server_id", wine.get("server_id"));
					for (String field : FIELDS) {
						item.put(field, wine.get(field));
					}
					list.put(item);
				}
			}
			return answer.put("wines", list);
		}
		JSONArray ids = new JSONArray();
		int length = Integer.parseInt(form.getOrDefault("length", "0").trim());
		for (int i = 0; i < length; i++) {
			Map<String, String> wine = ownWine(form.get("wineIds[" + i + "]"), username);
			if (wine == null) {
				wine = new HashMap<>();
				wine.put("server_id", String.valueOf(nextWineId++));
				wine.put("owner", username);
				wines.put(Integer.valueOf(wine.get("server_id")), wine);
			}
			for (String field : FIELDS) {
				wine.put(field, form.getOrDefault(field + "[" + i + "]", wine.getOrDefault(field, "")));
			}
			int id = Integer.parseInt(wine.get("server_id"));
			if (files.containsKey("wineImage" + i)) {
				images.put(id, files.get("wineImage" + i));
			}
			ids.put(id);
		}
		return answer.put("wineIds", ids);
	}

	/** The wine with this server id if it belongs to this user, else null. */
	private Map<String, String> ownWine(String id, String username) {
		try {
			Map<String, String> wine = id == null ? null : wines.get(Integer.valueOf(id.trim()));
			return wine != null && wine.get("owner").equals(username) ? wine : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private synchronized byte[] image(String id) {
		try {
			return images.get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Reads a url-encoded or multipart form: text fields into text, file parts into files (by part name). */
	private static void readBody(HttpExchange ex, Map<String, String> text, Map<String, byte[]> files)
			throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!type.toLowerCase().startsWith("multipart/form-data")) {
			for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty()) {
					text.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
				}
			}
			return;
		}
		String boundary = parameter(type, "boundary");
		MultipartStream multipart = new MultipartStream(ex.getRequestBody(), boundary.getBytes(ISO_8859_1), 4096, null);
		multipart.setHeaderEncoding("UTF-8");
		for (boolean more = multipart.skipPreamble(); more; more = multipart.readBoundary()) {
			String disposition = "";
			for (String line : multipart.readHeaders().split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					disposition = line;
				}
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			multipart.readBodyData(data);
			String name = parameter(disposition, "name");
			if (parameter(disposition, "filename") != null) {
				files.put(name, data.toByteArray());
			} else if (name != null) {
				text.put(name, data.toString(UTF_8));
			}
		}
	}

	/** The value of a header parameter such as name="x", filename="y" or boundary=z, or null. */
	private static String parameter(String header, String key) {
		Matcher m = Pattern.compile("(?i);\\s*" + key + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
		return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}
}
