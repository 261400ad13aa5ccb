/*
 * Working replacement, for tests and the start, of the servers the app calls and that can't be
 * reached here: the app's API (Url.htms_server_url), the directions API (Url.buildDirectionURL),
 * the camera pictures and the reference icons. One HTTP server on 127.0.0.1 that the JVM's proxy
 * setting points the app at; it answers each request by its path. The API answers only over TLS:
 * the HTTPS proxy setting points at a tunnel that carries CONNECT requests to the same handler
 * behind a certificate for htms-server.example, made with keytool and trusted by this JVM. Its
 * data is htms-data.json beside this file; users and trips are kept while it runs.
 */
package com.lantefen.htms.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HtmsServer {

	private static final Path DIR = Paths.get("stubs", "server");
	private static final String API = "/api/GetHTMSDetails/";
	/** Speed that the directions replacement assumes for its durations. */
	private static final double KM_PER_HOUR = 60;

	private static final char[] KEY_PASSWORD = "htms-stub".toCharArray();

	private final HttpServer server;
	private final HttpsServer secure;
	private final ServerSocket tunnel;
	private final JSONObject data;

	private HtmsServer(SSLContext tls) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("htms-data.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", this::handle);
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts the server and points the JVM's HTTP and HTTPS proxies at it. */
	public static HtmsServer start() throws Exception {
		SSLContext tls = tls();
		HtmsServer htmsServer = new HtmsServer(tls);
		htmsServer.server.start();
		htmsServer.secure.start();
		new Thread(htmsServer::acceptTunnels).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(htmsServer.server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(htmsServer.tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return htmsServer;
	}

	public void stop() throws IOException {
		tunnel.close();
		server.stop(0);
		secure.stop(0);
	}

	/** A key and certificate for htms-server.example, made once in target/, that this JVM trusts. */
	private static SSLContext tls() throws Exception {
		Path store = Paths.get("target", "htms-server.p12");
		if (!Files.exists(store)) {
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass",
					new String(KEY_PASSWORD), "-alias", "htms-server", "-keyalg", "RSA", "-validity", "3650",
					"-dname", "CN=htms-server.example", "-ext", "SAN=dns:htms-server.example").inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keys, KEY_PASSWORD);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return tls;
	}

	private void acceptTunnels() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> connect(client)).start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	/** Answers a CONNECT request, then carries its bytes to and from the TLS server. */
	private void connect(Socket client) {
		try (Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			// the request's head ends with an empty line
			for (int matched = 0, b; matched < 4; matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0) {
				if ((b = in.read()) < 0)
					return;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> pipe(in, target)).start();
			pipe(target.getInputStream(), client);
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	private static void pipe(InputStream from, Socket to) {
		try {
			from.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either side closed
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		// the user's details come only in a POST's form body
		Map<String, String> form = parseQuery(
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		byte[] body;
		String type = "application/json";
		int status = 200;
		try {
			if (path.startsWith(API) && exchange instanceof HttpsExchange) {
				body = api(path.substring(API.length()).replace("/", ""), query, form).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/maps/api/directions/json")) {
				// Any key parameter is ignored, while the Directions API refuses requests that
				// lack a valid key.
				body = directions(query.get("origin"), query.get("destination")).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/icons/")) {
				type = "image/png";
				body = Files.readAllBytes(DIR.resolve("icons").resolve(Paths.get(path).getFileName()));
			} else if (path.matches("/(Cam\\d{3})/\\1\\.jpg") && isCamera(path.substring(4, 7))) {
				type = "image/jpeg";
				body = Files.readAllBytes(DIR.resolve("camera.jpg"));
			} else {
				status = 404;
				body = new byte[0];
			}
		} catch (NoSuchFileException e) {
			status = 404;
			body = new byte[0];
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String api(String method, Map<String, String> q, Map<String, String> form) throws JSONException {
		switch (method) {
		case "Check_UserLogin": {
			JSONObject user = find(data.getJSONArray("users"), "USER_EMAIL", form.get("MAILID"));
			if (user == null || !user.getString("USER_PASSWORD").equals(form.get("USERPASSWORD")))
				return new JSONObject().put("USER_ID", 0).toString();
			JSONObject reply = new JSONObject(user.toString());
			reply.remove("USER_PASSWORD");
			return reply.toString();
		}
		case "InsertUserCredentials": {
			JSONArray users = data.getJSONArray("users");
			if (find(users, "USER_EMAIL", form.get("USEREMAIL")) != null)
				return "User already exists";
			int id = nextId(users, "USER_ID");
			users.put(new JSONObject().put("USER_ID", id).put("USER_NAME", form.get("USERNAME"))
					.put("USER_EMAIL", form.get("USEREMAIL")).put("USER_PHONE_NUMBER", form.get("USERPHONENUMBER"))
					.put("USER_PASSWORD", form.get("USERPASSWORD")));
			return String.valueOf(id);
		}
		case "GET_USERPASSWORD": {
			JSONObject user = find(data.getJSONArray("users"), "USER_EMAIL", q.get("UserMail"));
			return user == null ? "" : JSONObject.quote("Your password has been sent to " + q.get("UserMail"));
		}
		case "GetAllReference": {
			boolean current = data.getString("_T_Stamp").equals(q.get("tstamp"));
			return new JSONObject()
					.put("ReferenceType", current ? new JSONArray() : data.getJSONArray("ReferenceType"))
					.put("GetDirections", current ? new JSONArray() : data.getJSONArray("GetDirections"))
					.put("_T_Stamp", data.getString("_T_Stamp")).toString();
		}
		case "GET_Event_Details":
			return data.getJSONArray("events").toString();
		case "GetNotifications":
			return data.getJSONArray("notifications").toString();
		case "GetWeatherMessage":
			return data.getJSONObject("weather").toString();
		case "GET_Ecb_CctvDetails":
			return data.getJSONObject("equipment").getJSONArray(q.get("EQP_ID")).toString();
		case "Get_TripDetails":
			return tripsOf(q.get("USERID"), null).toString();
		case "InsertTripDetails": {
			JSONArray trips = data.getJSONArray("trips");
			trips.put(new JSONObject().put("TRIP_ID", nextId(trips, "TRIP_ID")).put("TRIP_NAME", q.get("TRIPNAME"))
					.put("DIRECTION_ID", Integer.parseInt(q.get("DIRECTIONID")))
					.put("ENTRY_REFERENCE_ID", Integer.parseInt(q.get("ENTRYREFERENCEID")))
					.put("EXIT_REFERENCE_ID", Integer.parseInt(q.get("EXITREFERENCEID")))
					.put("USER_ID", Integer.parseInt(q.get("USERID"))).put("TRIP_DISTANCE", q.get("TRIPDISTANCE"))
					.put("TRIP_TIME", q.get("TRIPTIME")));
			return JSONObject.quote("INSERTED");
		}
		case "Delete_TripDetails_UserId":
			return JSONObject.quote(tripsOf(q.get("USERID"), q.get("TRIPID")).length() > 0 ? "DELETED" : "NOT FOUND");
		default:
			throw new IllegalArgumentException("no such method " + method);
		}
	}

	/** The user's trips; with a trip id, that trip is removed and returned. */
	private JSONArray tripsOf(String userId, String removeTripId) throws JSONException {
		JSONArray trips = data.getJSONArray("trips");
		JSONArray result = new JSONArray();
		for (int i = trips.length() - 1; i >= 0; i--) {
			JSONObject trip = trips.getJSONObject(i);
			if (!String.valueOf(trip.getInt("USER_ID")).equals(userId))
				continue;
			if (removeTripId == null) {
				result.put(trip);
			} else if (String.valueOf(trip.getInt("TRIP_ID")).equals(removeTripId)) {
				trips.remove(i);
				result.put(trip);
			}
		}
		return result;
	}

	/**
	 * Google's Directions API routes along roads from addresses or coordinates. Here origin and
	 * destination must each be "lat,lng", and anything else gives status INVALID_REQUEST with no
	 * routes. The single route is a straight line split at the averaged midpoint into two steps.
	 */
	private JSONObject directions(String origin, String destination) throws JSONException {
		double[] from = parseLatLng(origin), to = parseLatLng(destination);
		if (from == null || to == null)
			return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
		double[] middle = { (from[0] + to[0]) / 2, (from[1] + to[1]) / 2 };
		JSONArray steps = new JSONArray()
				.put(leg(from, middle).put("html_instructions", "Head <b>" + heading(from, middle) + "</b> on the expressway"))
				.put(leg(middle, to).put("html_instructions", "Continue <b>" + heading(middle, to) + "</b> to the destination"));
		JSONObject leg = leg(from, to).put("steps", steps).put("start_address", origin).put("end_address", destination);
		// The reply carries only the status, a summary, and legs and steps with distance, duration
		// and text; Directions API routes also carry polylines and bounds, which this lacks.
		return new JSONObject().put("status", "OK").put("routes", new JSONArray()
				.put(new JSONObject().put("summary", "Expressway").put("legs", new JSONArray().put(leg))));
	}

	/** Distance and duration between two points, in the directions API's form. */
	private static JSONObject leg(double[] from, double[] to) throws JSONException {
		double metres = distance(from, to);
		// Durations assume a constant 60 km/h, where the Directions API estimates them from the
		// roads. For example, 15000 m gives 15 / 60 × 3600 = 900 s, shown as "15 mins".
		long seconds = Math.round(metres / 1000 / KM_PER_HOUR * 3600);
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		String distanceText = metres >= 1000 ? String.format(Locale.US, "%.1f km", metres / 1000)
				: Math.round(metres) + " m";
		String durationText = minutes >= 60 ? (minutes / 60) + " hours " + (minutes % 60) + " mins"
				: minutes + (minutes == 1 ? " min" : " mins");
		return new JSONObject()
				.put("distance", new JSONObject().put("text", distanceText).put("value", Math.round(metres)))
				.put("duration", new JSONObject().put("text", durationText).put("value", seconds));
	}

	/** Great-circle distance in metres. */
	private static double distance(double[] from, double[] to) {
		double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
		double dLat = lat2 - lat1, dLng = Math.toRadians(to[1] - from[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static String heading(double[] from, double[] to) {
		String[] names = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };
		double degrees = Math.toDegrees(Math.atan2(to[1] - from[1], to[0] - from[0]));
		return names[(int) Math.round((degrees + 360) % 360 / 45) % 8];
	}

	private static double[] parseLatLng(String text) {
		try {
			String[] parts = text.split(",");
			return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private boolean isCamera(String number) throws JSONException {
		JSONArray cameras = data.getJSONObject("equipment").getJSONArray("9");
		for (int i = 0; i < cameras.length(); i++) {
			String desc = cameras.getJSONObject(i).getString("desc").replace("CCTV", "");
			if (!desc.isEmpty() && Integer.parseInt(desc) == Integer.parseInt(number))
				return true;
		}
		return false;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString(key).equalsIgnoreCase(String.valueOf(value)))
				return array.getJSONObject(i);
		}
		return null;
	}

	private static int nextId(JSONArray array, String key) throws JSONException {
		int max = 0;
		for (int i = 0; i < array.length(); i++)
			max = Math.max(max, array.getJSONObject(i).getInt(key));
		return max + 1;
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}
}
