/*
 * Stand-in for the GuaguApp server and for Google's Directions and Places web services, written
 * for this project: it is not their code. It listens on 127.0.0.1 and computes every answer from
 * the app's own data (src/main/sql/GuaguApp.sql, loaded into an in-memory SQLite):
 *   POST     /guaguapp/times                     next arrivals of each line at the stop "stopCode"
 *   POST     /guaguapp/gcmusers/gcmuser          keeps user, gcmCode, package and androidId; answers 1
 *   GET/POST /maps/api/directions/json           walk to the stop nearest the origin, one bus, walk on
 *   GET      /maps/api/place/autocomplete/json   stop addresses and municipality names holding "input"
 * Start it with: mvn -q test-compile exec:java@server [-Dexec.args=PORT] (port 18080 by default).
 * Tests call start(port) and stop().
 */
package com.melmezo.guaguapp.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

	/** The app's data, relative to the project folder (Maven and the tests run from there). */
	private static final String SQL_FILE = "src/main/sql/GuaguApp.sql";

	/** Walking speed, in metres a second. */
	private static final double WALKING_SPEED = 1.2;

	private static HttpServer server;
	private static Connection db;
	private static final List<Map<String, String>> gcmUsers = new CopyOnWriteArrayList<>();

	private record Stop(long id, String code, String address, double lat, double lng) {}

	/** One direction of a line: its stops in order and the seconds from the departure to each. */
	private record Line(long id, String busId, String firstStop, String lastStop, String company,
			List<Long> stops, List<Integer> offsets) {}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("Stand-in server listening on http://127.0.0.1:" + port
				+ " (urlServidor .../guaguapp, urlGoogle .../maps/api)");
		Thread.currentThread().join();
	}

	public static synchronized void start(int port) throws IOException, SQLException {
		// The driver of this class loader: DriverManager keeps the first Robolectric sandbox's only
		db = new org.sqlite.JDBC().connect("jdbc:sqlite::memory:", new java.util.Properties());
		loadSql(db);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/guaguapp/times", ex -> answer(ex, () -> times(form(ex).get("stopCode"))));
		// RegisterGCM posts exactly user, gcmCode, package and androidId.
		server.createContext("/guaguapp/gcmusers/gcmuser", ex -> answer(ex, () -> gcmUsers.add(form(ex)) ? "1" : "0"));
		server.createContext("/maps/api/directions/json", ex -> answer(ex, () -> directions(query(ex))));
		server.createContext("/maps/api/place/autocomplete/json",
				ex -> answer(ex, () -> autocomplete(query(ex).get("input"))));
		server.start();
	}

	public static synchronized void stop() throws SQLException {
		if (server != null) {
			server.stop(0);
			db.close();
			server = null;
		}
	}

	/** The users registered for push notices so far, each with user, gcmCode, package and androidId. */
	public static List<Map<String, String>> getGcmUsers() {
		return gcmUsers;
	}

	/** Runs the SQL file, split like Ant's sql task does: a statement ends at a ';' that ends a line. */
	private static void loadSql(Connection connection) throws IOException, SQLException {
		StringBuilder sql = new StringBuilder();
		try (Statement st = connection.createStatement()) {
			for (String line : Files.readAllLines(Paths.get(SQL_FILE), StandardCharsets.UTF_8)) {
				String trimmed = line.trim();
				if (trimmed.startsWith("--") || trimmed.startsWith("//")) {
					continue;
				}
				sql.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					st.execute(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
		}
	}

	// ---------------------------------------------------------------- the GuaguApp server

	/** The next two arrivals of each line direction at the stop, from today's timetable. */
	private static String times(String stopCode) throws SQLException {
		LocalDateTime now = LocalDateTime.now();
		int nowSecs = now.toLocalTime().toSecondOfDay();
		Map<Long, Stop> stops = stops();
		List<Map<String, Object>> llegadas = new ArrayList<>();
		for (Line line : lines()) {
			List<Integer> departures = departures(line.id(), period(now.getDayOfWeek()));
			// The last stop of a direction only appears as an arrival, no bus leaves it.
			for (int i = 0; i < line.stops().size() - 1; i++) {
				if (!stops.get(line.stops().get(i)).code().equals(stopCode)) {
					continue;
				}
				int found = 0;
				for (int departure : departures) {
					int arrival = departure + line.offsets().get(i);
					if (arrival >= nowSecs) {
						llegadas.add(obj("linea", line.busId(), "minutos", (arrival - nowSecs) / 60, "codigoParada", stopCode));
						if (++found == 2) {
							break;
						}
					}
				}
			}
		}
		llegadas.sort((a, b) -> (Integer) a.get("minutos") - (Integer) b.get("minutos"));
		return json(obj("status", "OK", "llegadas", llegadas));
	}

	// ---------------------------------------------------------------- Google's web services

	/**
	 * Walks to the stop nearest the origin, takes the first bus of a line that goes on to the stop
	 * nearest the destination (the one arriving first), and walks to the destination.
	 */
	private static String directions(Map<String, String> query) throws SQLException {
		// Only "lat,lng" text is read here. Google also takes addresses and place ids for origin
		// and destination; here those fail in Double.parseDouble, and the request ends as a 500.
		double[] origin = latLng(query.get("origin"));
		double[] destination = latLng(query.get("destination"));
		// Google also accepts "now" as departure_time; here Long.parseLong throws on it, and the
		// failure reaches answer as a 500.
		long start = query.containsKey("departure_time") ? Long.parseLong(query.get("departure_time"))
				: Instant.now().getEpochSecond();
		// Times are placed in the server's default zone, whereas Google reports transit times in
		// the time zone of the stop.
		ZonedDateTime startTime = Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault());
		long midnight = startTime.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();

		Map<Long, Stop> stops = stops();
		Stop from = nearest(stops, origin);
		Stop to = nearest(stops, destination);
		int walkFrom = (int) Math.round(metres(List.of(origin, at(from))) / WALKING_SPEED);
		int walkTo = (int) Math.round(metres(List.of(at(to), destination)) / WALKING_SPEED);

		Line best = null;
		int bestFrom = 0, bestTo = 0;
		long bestDeparture = 0;
		for (Line line : lines()) {
			int i = line.stops().indexOf(from.id());
			int j = line.stops().lastIndexOf(to.id());
			if (i < 0 || j <= i) {
				continue;
			}
			for (int departure : departures(line.id(), period(startTime.getDayOfWeek()))) {
				long atStop = midnight + departure + line.offsets().get(i);
				if (atStop >= start + walkFrom) {
					if (best == null || departure + line.offsets().get(j) < bestDeparture + best.offsets().get(bestTo)) {
						best = line;
						bestFrom = i;
						bestTo = j;
						bestDeparture = departure;
					}
					break;
				}
			}
		}
		if (best == null) {
			return json(obj("status", "ZERO_RESULTS", "routes", List.of()));
		}

		long busLeaves = midnight + bestDeparture + best.offsets().get(bestFrom);
		long busArrives = midnight + bestDeparture + best.offsets().get(bestTo);
		List<double[]> ride = new ArrayList<>();
		for (int k = bestFrom; k <= bestTo; k++) {
			ride.add(at(stops.get(best.stops().get(k))));
		}

		Map<String, Object> walking1 = step("WALKING", "Camina hasta la parada " + from.address(),
				List.of(origin, at(from)), walkFrom);
		Map<String, Object> transit = step("TRANSIT", "Guagua hacia " + best.lastStop(), ride, (int) (busArrives - busLeaves));
		transit.put("transit_details", obj(
				"departure_stop", obj("name", from.address(), "location", location(at(from))),
				"arrival_stop", obj("name", to.address(), "location", location(at(to))),
				"departure_time", time(busLeaves),
				"arrival_time", time(busArrives),
				"headsign", best.lastStop(),
				"num_stops", bestTo - bestFrom,
				"line", obj("short_name", best.busId(), "name", best.firstStop() + " - " + best.lastStop(),
						"agencies", List.of(obj("name", best.company())),
						"vehicle", obj("type", "BUS", "name", "Guagua"))));
		Map<String, Object> walking2 = step("WALKING", "Camina hasta el destino", List.of(at(to), destination), walkTo);

		// The path joins the origin, the ridden stops and the destination in straight lines, so
		// the polyline, bounds and distance follow those lines, whereas Google follows the streets
		// and the bus's actual course.
		List<double[]> path = new ArrayList<>();
		path.add(origin);
		path.addAll(ride);
		path.add(destination);
		double[] southwest = origin.clone();
		double[] northeast = origin.clone();
		for (double[] point : path) {
			for (int c = 0; c < 2; c++) {
				southwest[c] = Math.min(southwest[c], point[c]);
				northeast[c] = Math.max(northeast[c], point[c]);
			}
		}
		long leaves = busLeaves - walkFrom;
		long arrives = busArrives + walkTo;

		Map<String, Object> leg = obj(
				"departure_time", time(leaves),
				"arrival_time", time(arrives),
				"distance", value((int) Math.round(metres(path))),
				"duration", duration((int) (arrives - leaves)),
				"start_address", from.address(),
				"end_address", to.address(),
				"start_location", location(origin),
				"end_location", location(destination),
				"steps", List.of(walking1, transit, walking2));
		Map<String, Object> route = obj(
				"summary", "",
				"bounds", obj("southwest", location(southwest), "northeast", location(northeast)),
				"overview_polyline", obj("points", polyline(path)),
				"copyrights", "Stand-in GuaguApp",
				"warnings", List.of(),
				"legs", List.of(leg));
		return json(obj("status", "OK", "routes", List.of(route)));
	}

	/** Municipality names, then stop addresses, that contain the input, case apart. */
	private static String autocomplete(String input) throws SQLException {
		Set<String> found = new LinkedHashSet<>();
		String wanted = input == null ? "" : input.toLowerCase(Locale.ROOT);
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT name FROM municipalities UNION ALL SELECT address FROM stops")) {
			while (rs.next()) {
				found.add(rs.getString(1));
			}
		}
		List<Map<String, Object>> predictions = new ArrayList<>();
		for (String description : found) {
			if (!wanted.isEmpty() && description != null && description.toLowerCase(Locale.ROOT).contains(wanted)) {
				// Google's autocomplete predictions also carry a place_id and other fields; each
				// prediction here has only a description.
				predictions.add(obj("description", description));
			}
		}
		return json(obj("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions));
	}

	private static Map<String, Object> step(String mode, String instructions, List<double[]> path, int seconds) {
		Map<String, Object> step = obj(
				"travel_mode", mode,
				"html_instructions", instructions,
				"distance", value((int) Math.round(metres(path))),
				"duration", duration(seconds),
				"polyline", obj("points", polyline(path)),
				"start_location", location(path.get(0)),
				"end_location", location(path.get(path.size() - 1)));
		if (!mode.equals("TRANSIT")) {
			step.put("steps", List.of(new LinkedHashMap<>(step)));
		}
		return step;
	}

	// ---------------------------------------------------------------- the data

	private static Map<Long, Stop> stops() throws SQLException {
		Map<Long, Stop> stops = new HashMap<>();
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT st.id, st.code, st.address, co.latitude, co.longitude"
						+ " FROM stops st INNER JOIN coordinates co ON co.id=st.coordinate_id")) {
			while (rs.next()) {
				stops.put(rs.getLong(1), new Stop(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getDouble(4), rs.getDouble(5)));
			}
		}
		return stops;
	}

	/** Every route with its stops in link order; a link takes link_time from its stop to the next. */
	private static List<Line> lines() throws SQLException {
		List<Line> lines = new ArrayList<>();
		Line line = null;
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT rt.id, bu.busid, rt.first_stop, rt.last_stop, co.name,"
						+ " li.stop_id, li.next_stop_id, strftime('%s', li.link_time) - strftime('%s', '00:00:00')"
						+ " FROM routes rt INNER JOIN buses bu ON bu.id=rt.bus_id"
						+ " LEFT JOIN companies co ON co.id=bu.company_id"
						+ " INNER JOIN route_links rl ON rl.route_id=rt.id INNER JOIN links li ON li.id=rl.link_id"
						+ " ORDER BY rt.id, rl.orden")) {
			while (rs.next()) {
				if (line == null || line.id() != rs.getLong(1)) {
					line = new Line(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
							new ArrayList<>(List.of(rs.getLong(6))), new ArrayList<>(List.of(0)));
					lines.add(line);
				}
				line.stops().add(rs.getLong(7));
				line.offsets().add(line.offsets().get(line.offsets().size() - 1) + rs.getInt(8));
			}
		}
		return lines;
	}

	/** Departures of a route in a period, in seconds since midnight, earliest first. */
	private static List<Integer> departures(long routeId, int period) throws SQLException {
		List<Integer> departures = new ArrayList<>();
		try (PreparedStatement st = db.prepareStatement("SELECT strftime('%s', time) - strftime('%s', '00:00:00')"
				+ " FROM timetables WHERE route_id=? AND period=? ORDER BY time")) {
			st.setLong(1, routeId);
			st.setInt(2, period);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					departures.add(rs.getInt(1));
				}
			}
		}
		return departures;
	}

	/** PeriodEnum's id for the day: 0 working days, 1 Saturday, 2 Sunday. */
	private static int period(DayOfWeek day) {
		return day == DayOfWeek.SATURDAY ? 1 : day == DayOfWeek.SUNDAY ? 2 : 0;
	}

	private static Stop nearest(Map<Long, Stop> stops, double[] point) {
		Stop nearest = null;
		for (Stop stop : stops.values()) {
			if (nearest == null || metres(List.of(point, at(stop))) < metres(List.of(point, at(nearest)))) {
				nearest = stop;
			}
		}
		return nearest;
	}

	// ---------------------------------------------------------------- geometry and JSON

	private static double[] at(Stop stop) {
		return new double[] {stop.lat(), stop.lng()};
	}

	private static double[] latLng(String text) {
		String[] parts = text.split(",");
		return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
	}

	/** Length of a path along the earth's surface, in metres. */
	private static double metres(List<double[]> path) {
		double total = 0;
		for (int i = 1; i < path.size(); i++) {
			double lat1 = Math.toRadians(path.get(i - 1)[0]), lat2 = Math.toRadians(path.get(i)[0]);
			double dLng = Math.toRadians(path.get(i)[1] - path.get(i - 1)[1]);
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			total += 6371000 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
		}
		return total;
	}

	/** Google's encoded polyline format. */
	private static String polyline(List<double[]> path) {
		StringBuilder out = new StringBuilder();
		long[] last = {0, 0};
		for (double[] point : path) {
			for (int c = 0; c < 2; c++) {
				long e5 = Math.round(point[c] * 1e5);
				long delta = e5 - last[c];
				last[c] = e5;
				delta = delta < 0 ? ~(delta << 1) : delta << 1;
				while (delta >= 0x20) {
					out.append((char) ((0x20 | (delta & 0x1f)) + 63));
					delta >>= 5;
				}
				out.append((char) (delta + 63));
			}
		}
		return out.toString();
	}

	private static Map<String, Object> location(double[] point) {
		return obj("lat", point[0], "lng", point[1]);
	}

	private static Map<String, Object> value(int metres) {
		return obj("text", metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0), "value", metres);
	}

	private static Map<String, Object> duration(int seconds) {
		return obj("text", Math.round(seconds / 60.0) + " min", "value", seconds);
	}

	private static Map<String, Object> time(long epochSecond) {
		ZonedDateTime at = Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault());
		return obj("text", at.format(DateTimeFormatter.ofPattern("HH:mm")), "time_zone", at.getZone().getId(), "value", epochSecond);
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static String json(Object value) {
		if (value instanceof Map<?, ?> map) {
			List<String> members = new ArrayList<>();
			map.forEach((k, v) -> members.add(json(k) + ":" + json(v)));
			return "{" + String.join(",", members) + "}";
		} else if (value instanceof List<?> list) {
			List<String> items = new ArrayList<>();
			list.forEach(v -> items.add(json(v)));
			return "[" + String.join(",", items) + "]";
		} else if (value instanceof Number || value == null) {
			return String.valueOf(value);
		}
		StringBuilder out = new StringBuilder("\"");
		for (char ch : value.toString().toCharArray()) {
			out.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		}
		return out.append('"').toString();
	}

	// ---------------------------------------------------------------- HTTP

	private interface Answer {
		String get() throws Exception;
	}

	private static void answer(HttpExchange exchange, Answer answer) throws IOException {
		byte[] body;
		int status = 200;
		try {
			body = answer.get().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Google's web services report failed requests with HTTP 200 and a status such as
			// INVALID_REQUEST in the JSON; here any exception from a handler, such as a missing or
			// malformed parameter, gives status 500 with the exception's text as the body.
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(HttpExchange exchange) {
		return decode(exchange.getRequestURI().getRawQuery());
	}

	private static Map<String, String> decode(String text) {
		Map<String, String> params = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}
}
