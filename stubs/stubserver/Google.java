// Part of the stand-in server (StubServer): stands in for Google's geocode, place autocomplete and
// directions web APIs, answered from the place list stubs/places.txt and routes computed here.
package stubserver;

import static stubserver.StubServer.m;
import static stubserver.StubServer.q;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Google {
	private static final String[] DIRS = { "north", "northeast", "east", "southeast", "south", "southwest", "west",
			"northwest" };
	private static List<String[]> places;

	private Google() {
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			places = new ArrayList<>();
			try {
				for (String l : Files.readAllLines(Paths.get(System.getProperty("stubs.places", "stubs/places.txt")))) {
					String[] f = l.split("\\|");
					if (f.length == 6)
						places.add(f);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return places;
	}

	// Places whose name or address holds the query, or whose name the query holds; best first.
	private static List<String[]> find(String q) {
		String s = q.toLowerCase(Locale.ROOT).trim();
		List<String[]> r = new ArrayList<>();
		// Matching is plain substring search over the place list with no spelling tolerance,
		// unlike Google's place search.
		for (String[] pl : places())
			if (!s.isEmpty() && score(pl, s) < 4000)
				r.add(pl);
		r.sort(Comparator.comparingInt(pl -> score(pl, s)));
		return r;
	}

	private static int score(String[] pl, String s) {
		String n = pl[0].toLowerCase(Locale.ROOT);
		return (n.equals(s) ? 0 : n.contains(s) ? 1 : s.contains(n) ? 2
				: pl[1].toLowerCase(Locale.ROOT).contains(s) ? 3 : 4) * 1000 + 100 - n.length();
	}

	static Object geocode(Map<String, String> p) {
		List<Object> res = new ArrayList<>();
		double[] ll = ll(q(p, "latlng"));
		// A latlng query yields only the single nearest listed place, however far off, whereas
		// Google's reverse geocoding returns several results of differing precision.
		if (ll != null) {
			String[] best = null;
			for (String[] pl : places())
				if (best == null || dist(ll, pos(pl)) < dist(ll, pos(best)))
					best = pl;
			if (best != null)
				res.add(result(best));
		} else
			for (String[] pl : find(q(p, "address")))
				res.add(result(pl));
		return m("results", res, "status", res.isEmpty() ? "ZERO_RESULTS" : "OK");
	}

	static Object autocomplete(String input) {
		List<Object> res = new ArrayList<>();
		for (String[] pl : find(input))
			if (res.size() < 5)
				res.add(m("description", pl[0] + ", " + pl[1], "id", id(pl), "place_id", id(pl), "reference",
						"ref" + id(pl), "types", List.of("establishment")));
		return m("predictions", res, "status", res.isEmpty() ? "ZERO_RESULTS" : "OK");
	}

	static Object directions(Map<String, String> p) {
		double[] o = point(q(p, "origin")), d = point(q(p, "destination"));
		if (o == null || d == null)
			return m("routes", List.of(), "status", "NOT_FOUND");
		List<Object> rs = new ArrayList<>();
		// Routes are straight lines, bent through at most one point for the alternative, with
		// travel_mode always DRIVING whatever mode is asked, whereas Google's directions follow
		// roads.
		rs.add(route(o, d, null));
		if ("true".equals(p.get("alternatives")))
			rs.add(route(o, d, new double[] { (o[0] + d[0]) / 2 - (d[1] - o[1]) / 4, (o[1] + d[1]) / 2 + (d[0] - o[0]) / 4 }));
		return m("routes", rs, "status", "OK");
	}

	// One leg from o to d, straight or bent through mid; one step per straight piece.
	private static Map<String, Object> route(double[] o, double[] d, double[] mid) {
		double[][] w = mid == null ? new double[][] { o, d } : new double[][] { o, mid, d };
		List<double[]> all = new ArrayList<>();
		List<Object> steps = new ArrayList<>();
		int total = 0;
		for (int s = 1; s < w.length; s++) {
			double[] a = w[s - 1], b = w[s];
			List<double[]> seg = new ArrayList<>();
			int n = 20 / (w.length - 1);
			double len = 0;
			for (int i = 0; i <= n; i++) {
				seg.add(new double[] { a[0] + (b[0] - a[0]) * i / n, a[1] + (b[1] - a[1]) * i / n });
				len += i == 0 ? 0 : dist(seg.get(i - 1), seg.get(i));
			}
			int dir = (int) Math.round((Math.toDegrees(Math.atan2((b[1] - a[1]) * Math.cos(Math.toRadians(a[0])),
					b[0] - a[0])) + 360) % 360 / 45) % 8;
			steps.add(leg(a, b, (int) len, "html_instructions", "Head <b>" + DIRS[dir] + "</b>", "polyline",
					m("points", encode(seg)), "travel_mode", "DRIVING"));
			all.addAll(all.isEmpty() ? seg : seg.subList(1, seg.size()));
			total += (int) len;
		}
		return m("summary", mid == null ? "Direct route" : "Alternative route", "legs",
				List.of(leg(o, d, total, "steps", steps)), "overview_polyline", m("points", encode(all)), "warnings",
				List.of());
	}

	private static Map<String, Object> leg(double[] a, double[] b, int len, Object... more) {
		long min = Math.max(1, Math.round(len * 0.12 / 60)); // 30 km/h
		Map<String, Object> r = m("distance",
				m("text", len < 1000 ? len + " m" : String.format(Locale.US, "%.1f km", len / 1000.0), "value", len),
				"duration", m("text", min < 60 ? min + " mins" : min / 60 + " hours " + min % 60 + " mins", "value",
						Math.round(len * 0.12)),
				"start_location", loc(a), "end_location", loc(b));
		r.putAll(m(more));
		return r;
	}

	// Google's encoded polyline: deltas of 1e-5 degrees, zigzag-signed, in 5-bit chunks plus 63.
	static String encode(List<double[]> pts) {
		StringBuilder sb = new StringBuilder();
		long[] prev = new long[2];
		for (double[] pt : pts)
			for (int k = 0; k < 2; k++) {
				long e = Math.round(pt[k] * 1e5), v = e - prev[k];
				prev[k] = e;
				for (v = v < 0 ? ~(v << 1) : v << 1; v >= 0x20; v >>= 5)
					sb.append((char) ((0x20 | (v & 0x1f)) + 63));
				sb.append((char) (v + 63));
			}
		return sb.toString();
	}

	private static Map<String, Object> result(String[] pl) {
		return m("address_components",
				List.of(comp(pl[0], pl[0], "point_of_interest", "establishment"),
						comp(pl[2], pl[2], "locality", "political"), comp(pl[3], iso(pl[3]), "country", "political")),
				"formatted_address", pl[1], "geometry", m("location", loc(pos(pl)), "location_type", "APPROXIMATE"),
				"place_id", id(pl), "types", List.of("point_of_interest", "establishment"));
	}

	private static Map<String, Object> comp(String l, String s, String... types) {
		return m("long_name", l, "short_name", s, "types", List.of(types));
	}

	private static String iso(String country) {
		for (String c : Locale.getISOCountries())
			if (new Locale("", c).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country))
				return c;
		return country;
	}

	private static String id(String[] pl) {
		return Integer.toHexString((pl[0] + pl[1]).hashCode());
	}

	private static Map<String, Object> loc(double[] p) {
		return m("lat", Math.round(p[0] * 1e6) / 1e6, "lng", Math.round(p[1] * 1e6) / 1e6);
	}

	private static double[] pos(String[] pl) {
		return new double[] { Double.parseDouble(pl[4]), Double.parseDouble(pl[5]) };
	}

	private static double[] point(String s) {
		double[] ll = ll(s);
		List<String[]> f = ll == null ? find(s) : List.of();
		return ll != null ? ll : f.isEmpty() ? null : pos(f.get(0));
	}

	private static double[] ll(String s) {
		String[] f = s.split(",");
		try {
			return f.length == 2 ? new double[] { Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double dist(double[] a, double[] b) {
		double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2) + Math.cos(Math.toRadians(a[0]))
				* Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
