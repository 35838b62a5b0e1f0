/* Stand-in for the insurer's garage search web service (.../webservices/garageSearch.json): a loopback HTTP server over garages.json. */
package de.zenbeno.auto.stub;

import com.google.android.maps.GeoPoint;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.zenbeno.axa.util.DistanceCalculator;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers ?name=…&damagetype=… and ?lat=…&lng=…&range=…&damagetype=… with the garages of garages.json (one per line)
 * that offer the damage type (BODY, GLASS) and whose name contains the name (any case) or that lie within range km,
 * sorted by distance.
 */
public class GarageSearchServer {

	private static final String GARAGES = "stubs/de/zenbeno/auto/stub/garages.json";

	/** Starts the service on the port given as first argument; run from the project root. */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/webservices/garageSearch.json");
	}

	/** Starts the service on loopback; port 0 takes a free port. */
	public static HttpServer start(int port) throws IOException {
		final List<String> garages = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get(GARAGES), StandardCharsets.UTF_8)) {
			if (line.startsWith("{")) {
				garages.add(line.replaceAll(",$", ""));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/webservices/garageSearch.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
					String[] kv = pair.split("=", 2);
					query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8").trim().replaceAll("\\s+", " "));
				}
				String type = "GLASS".equals(query.get("damagetype")) ? "glasschaden" : "karosserie";
				String name = query.get("name");
				final Map<String, Double> distances = new HashMap<String, Double>();
				List<String> found = new ArrayList<String>();
				for (String garage : garages) {
					if (query.containsKey("lat")) {
						double km = DistanceCalculator.CalculationByDistance(point(query.get("lat"), query.get("lng")),
								point(field(garage, "lat"), field(garage, "lng")));
						if (km > Double.parseDouble(query.get("range"))) {
							continue;
						}
						distances.put(garage, km);
					}
					if (field(garage, type).equals("J") && (name == null || field(garage, "betrieb").toLowerCase().contains(name.toLowerCase()))) {
						found.add(garage);
					}
				}
				if (!distances.isEmpty()) {
					Collections.sort(found, new Comparator<String>() {
						public int compare(String a, String b) {
							return distances.get(a).compareTo(distances.get(b));
						}
					});
				}
				byte[] body = ("[" + String.join(",\n", found) + "]").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static String field(String garage, String name) {
		Matcher m = Pattern.compile("\"" + name + "\": \"?([^\",}]*)").matcher(garage);
		m.find();
		return m.group(1);
	}

	private static GeoPoint point(String lat, String lng) {
		return new GeoPoint((int) (Double.parseDouble(lat) * 1E6), (int) (Double.parseDouble(lng) * 1E6));
	}
}
