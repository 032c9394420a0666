// Stand-in for the two servers the app talks to and that can't be had here: the track server
// (/cgi-bin/api/map/map.pl, actions tracks, get and store, over a folder of <track>.dat files) and
// the geocoder (/maps/api/geocode/json, over the place list in stubs/server/places.txt). The app
// reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>) and, for the track
// server, which answers over TLS only, its HTTPS proxy (https.proxyHost=127.0.0.1,
// https.proxyPort=<tunnel port>), so no URL changes. Its certificate, for tracks.example, is made by
// keytool at start; a client trusts it through trust().
// Alone: java stubs/server/stubserver/StubServer.java <port> <tunnel port> <tracks folder> [places file]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

	private static final char[] PASSWORD = "stand-in".toCharArray();

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private final KeyStore identity;
	private final File tracks;
	private final List<String[]> places = new ArrayList<>();

	public StubServer(int port, int tunnelPort, File tracks, File placeList) throws IOException, GeneralSecurityException, InterruptedException {
		this.tracks = tracks;
		for (String line : Files.readAllLines(placeList.toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isBlank()) places.add(line.split(";"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();

		File store = File.createTempFile("stand-in", ".p12");
		store.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storetype", "PKCS12", "-storepass", new String(PASSWORD), "-keyalg", "RSA", "-validity", "2",
				"-dname", "CN=tracks.example", "-ext", "SAN=dns:tracks.example").inheritIO().start().waitFor();
		identity = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			identity.load(in, PASSWORD);
		}
		store.delete();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(identity, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keys.getKeyManagers(), null, null);
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		tlsServer.createContext("/", this::handle);
		tlsServer.start();

		tunnel = new ServerSocket(tunnelPort, 50, InetAddress.getLoopbackAddress());
		new Thread(this::acceptTunnels).start();
	}

	/** A TLS context for a client that trusts this server's certificate. */
	public SSLContext trust() throws GeneralSecurityException {
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(identity);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(null, trust.getTrustManagers(), null);
		return context;
	}

	public void stop() throws IOException {
		server.stop(0);
		tlsServer.stop(0);
		tunnel.close();
	}

	/** Each CONNECT on the tunnel port is answered and then joined to the TLS server. */
	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> join(client)).start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void join(Socket client) {
		try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c) {
				if ((c = in.read()) < 0) return;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(target.getOutputStream());
					target.shutdownOutput();
				} catch (IOException e) {
					// either side closed
				}
			});
			up.start();
			target.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			// either side closed
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		String reply = null;
		if (path.equals("/cgi-bin/api/map/map.pl") && exchange instanceof HttpsExchange) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reply = tracks(query, form(body));
		} else if (path.equals("/maps/api/geocode/json")) {
			// Any key parameter is ignored here, whereas the real geocoding API answers a request
			// without a valid key with status REQUEST_DENIED.
			reply = geocode(query.getOrDefault("address", ""));
		}
		byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String tracks(Map<String, String> query, Map<String, String> form) throws IOException {
		String action = query.getOrDefault("action", "");
		if (action.equals("tracks")) {
			List<String> items = new ArrayList<>();
			File[] files = tracks.listFiles();
			if (files != null) {
				for (File f : files) items.add("{\"name\":" + quote(f.getName()) + ",\"dir\":" + f.isDirectory() + "}");
			}
			items.sort(null);
			return "{\"data\":[" + String.join(",", items) + "]}";
		}
		File track = new File(tracks, query.getOrDefault("track", "") + ".dat");
		if (action.equals("get")) {
			if (!track.isFile()) return null;
			// Each stored line is one point object, as the app writes them: {latitude:..,longitude:..},
			List<String> points = new ArrayList<>();
			for (String line : Files.readAllLines(track.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.endsWith(",")) line = line.substring(0, line.length() - 1);
				if (!line.isEmpty()) points.add(line);
			}
			return "{\"data\":[" + String.join(",", points) + "]}";
		}
		if (action.equals("store")) {
			String data = form.getOrDefault("data", "");
			Files.write(track.toPath(), data.getBytes(StandardCharsets.UTF_8));
			long lines = data.lines().filter(l -> !l.isBlank()).count();
			return "{\"stored\":" + quote(track.getName()) + ",\"points\":" + lines + "}";
		}
		return null;
	}

	private String geocode(String address) {
		List<String> results = new ArrayList<>();
		String q = address.toLowerCase(Locale.ROOT);
		for (String[] place : places) {
			// Matching is only a case-insensitive substring test against the place names in the
			// list, and an empty address matches nothing. The real geocoding API parses the
			// address, and answers a missing one with INVALID_REQUEST rather than ZERO_RESULTS.
			if (!q.isEmpty() && place[0].toLowerCase(Locale.ROOT).contains(q)) {
				// Each result carries only formatted_address and geometry.location, while the real
				// API also sends fields such as address_components, place_id and types.
				results.add("{\"formatted_address\":" + quote(place[0]) + ",\"geometry\":{\"location\":{\"lat\":" + place[1]
						+ ",\"lng\":" + place[2] + "}}}");
			}
		}
		return "{\"status\":\"" + (results.isEmpty() ? "ZERO_RESULTS" : "OK") + "\",\"results\":[" + String.join(",", results) + "]}";
	}

	private static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<>();
		if (text == null) return values;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws Exception {
		File places = new File(args.length > 3 ? args[3] : "stubs/server/places.txt");
		new StubServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]), places);
		System.out.println("Stand-in track server and geocoder on 127.0.0.1:" + args[0] + ", HTTPS tunnel on " + args[1]);
	}
}
