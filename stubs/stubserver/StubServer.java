// Stand-in for the app's own server (register, help sessions, participants, chat, TrackMe, images,
// free SMS) and for Google's geocode, place autocomplete and directions web APIs. Works in memory;
// where the real server would send a GCM message it queues it per registration id (takeGcm).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTP and HTTPS through one handler that merges query and form-body parameters, picks the
 * endpoint from the last path segment (".php" dropped, and a trailing "json" segment meaning the
 * one before it is used) and answers with a Gson-encoded map whose "sr" field starts with
 * "Success" or "Failure". Requests under "/files/" return stored image bytes, unknown endpoints
 * return 404, and a runtime exception returns 500. Every read or change of the shared collections
 * happens while holding the lock on the system properties map, which is also what `takeGcm`,
 * `user`, `sms` and `reset` lock. `start` binds the listeners only once per JVM and counts an
 * address already in use as already started. `reset` empties all stored data but keeps the
 * sequence counter running.
 */
public final class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String NR = "Not Registered";
	// State lives in JDK collections kept in the system properties, so every class loader that
	// loads this class (e.g. Robolectric sandboxes) shares the one running server's state.
	private static final Map<Object, Object> G = System.getProperties();
	private static final List<Map<String, String>> USERS = g("users", ArrayList::new);
	private static final Map<String, Map<String, String>> SES = g("sessions", HashMap::new);
	private static final Map<String, Map<String, Map<String, String>>> PARTS = g("parts", HashMap::new);
	private static final Map<String, List<Map<String, String>>> MSGS = g("msgs", HashMap::new);
	private static final Map<String, Map<String, String>> TM = g("trackme", HashMap::new);
	private static final Map<String, List<Map<String, String>>> GCM = g("gcm", HashMap::new);
	private static final Map<String, byte[]> FILES = g("files", HashMap::new);
	private static final List<Map<String, String>> SMS = g("sms", ArrayList::new);
	private static final List<Map<String, String>> TRACKS = g("tracks", ArrayList::new);
	private static final AtomicInteger SEQ = g("seq", AtomicInteger::new);

	private StubServer() {
	}

	@SuppressWarnings("unchecked")
	private static <T> T g(String k, Supplier<T> s) {
		return (T) G.computeIfAbsent("stubserver." + k, x -> s.get());
	}

	public static void start() {
		if (G.putIfAbsent("stubserver.running", "true") != null)
			return;
		ExecutorService ex = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		try {
			// Started from a daemon thread so the servers' dispatcher threads are daemons too.
			ex.submit(() -> {
				HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), 80), 0);
				h.createContext("/", StubServer::handle);
				h.setExecutor(ex);
				HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), 443), 0);
				char[] pw = "changeit".toCharArray();
				KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				f.init(KeyStore.getInstance(new File(System.getProperty("stubs.keystore")), pw), pw);
				SSLContext c = SSLContext.getInstance("TLS");
				c.init(f.getKeyManagers(), null, null);
				s.setHttpsConfigurator(new HttpsConfigurator(c));
				s.createContext("/", StubServer::handle);
				s.setExecutor(ex);
				h.start();
				s.start();
				return null;
			}).get();
		} catch (ExecutionException e) {
			if (!(e.getCause() instanceof BindException)) {
				G.remove("stubserver.running");
				throw new IllegalStateException(e.getCause());
			}
		} catch (InterruptedException e) {
			G.remove("stubserver.running");
			Thread.currentThread().interrupt();
		}
	}

	public static List<Map<String, String>> takeGcm(String regId) {
		synchronized (G) {
			List<Map<String, String>> l = GCM.remove(regId);
			return l == null ? new ArrayList<>() : l;
		}
	}

	public static Map<String, String> user(String simIdOrRegId) {
		synchronized (G) {
			Map<String, String> u = simIdOrRegId == null ? null : user(simIdOrRegId, simIdOrRegId);
			return u == null ? null : new HashMap<>(u);
		}
	}

	public static List<Map<String, String>> sms() {
		synchronized (G) {
			return new ArrayList<>(SMS);
		}
	}

	public static void reset() {
		synchronized (G) {
			USERS.clear();
			SES.clear();
			PARTS.clear();
			MSGS.clear();
			TM.clear();
			GCM.clear();
			FILES.clear();
			SMS.clear();
			TRACKS.clear();
		}
	}

	private static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), p);
			form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String[] seg = path.split("/");
			String ep = seg.length == 0 ? "" : seg[seg.length - 1].replace(".php", "");
			if (ep.equals("json") && seg.length > 1)
				ep = seg[seg.length - 2];
			if (path.startsWith("/files/")) {
				byte[] b;
				synchronized (G) {
					b = FILES.get(ep);
				}
				send(x, b == null ? 404 : 200, b == null ? new byte[0] : b, "image/png");
				return;
			}
			Object r;
			synchronized (G) {
				r = route(ep, p);
			}
			if (r instanceof String)
				send(x, 200, ((String) r).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
			else
				send(x, r == null ? 404 : 200, GSON.toJson(r == null ? fail("Unknown endpoint " + ep) : r)
						.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (RuntimeException e) {
			send(x, 500, GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8),
					"application/json; charset=utf-8");
		}
	}

	private static void send(HttpExchange x, int code, byte[] b, String type) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static Object route(String ep, Map<String, String> p) {
		String gcm = q(p, "GcmRegID"), sid = q(p, "SessionID"), name = q(p, "Name");
		Map<String, String> u = user(q(p, "SimID"), gcm);
		switch (ep) {
		case "register" -> {
			boolean nu = u == null;
			if (nu)
				USERS.add(u = new HashMap<>());
			u.putAll(p);
			push(gcm, "registration", "You are registered, " + name);
			return m("sr", "Success", "result", nu ? "User registered" : "User updated", "newUser", "" + nu);
		}
		case "updatecontacts", "updateprofile" -> {
			if (u == null)
				return fail("User not registered");
			for (String k : ep.equals("updatecontacts")
					? new String[] { "Contact1", "Contact2", "Contact3", "Contact4", "Contact5" }
					: new String[] { "Name", "Gender", "City", "Country" })
				if (p.containsKey(k))
					u.put(k, p.get(k));
			if (ep.equals("updatecontacts"))
				push(u.get("GcmRegID"), "contactsUpdated", "Contacts updated");
			return ok(ep.equals("updatecontacts") ? "Contacts updated" : "Profile updated");
		}
		case "save_image", "Upload_image" -> {
			String img = p.containsKey("image") ? p.get("image") : p.get("Image");
			if (img == null)
				return fail("No image");
			String f = "img" + SEQ.incrementAndGet() + ".png";
			FILES.put(f, Base64.getMimeDecoder().decode(img));
			if (ep.equals("Upload_image"))
				return "Image uploaded: " + f;
			if (u != null)
				u.put("Image", f);
			push(gcm, "profilePicSaved", "Profile picture saved");
			return m("sr", "Success", "imageName", f);
		}
		case "createhelpseesion" -> {
			int id = SEQ.incrementAndGet();
			Map<String, String> v = u == null ? new HashMap<>() : new HashMap<>(u);
			v.putAll(p);
			SES.put("" + id, v);
			return m("sr", "Success", "result", true, "SessionID", id);
		}
		case "createparticipantstable" -> {
			Map<String, String> v = SES.get(sid);
			if (v == null)
				return m("sr", "Failure: no session " + sid, "result_p_table", false, "result_m_table", false);
			v.put("Name", name);
			PARTS.putIfAbsent(sid, new LinkedHashMap<>());
			MSGS.putIfAbsent(sid, new ArrayList<>());
			return m("sr", "Success", "result_p_table", true, "result_m_table", true);
		}
		case "searchforparticipants" -> {
			Map<String, String> v = SES.get(sid);
			if (v == null)
				return fail("No session " + sid);
			v.putAll(p);
			String msg = clean(name) + "/" + sid + "/" + q(p, "Location") + "/" + img(v);
			Set<String> contacts = new LinkedHashSet<>();
			for (int i = 1; i <= 5 && u != null; i++)
				if (!d10(u.get("Contact" + i)).isEmpty())
					contacts.add(d10(u.get("Contact" + i)));
			int n = 0;
			for (Map<String, String> w : USERS) {
				String id = w.get("GcmRegID"), k = contacts.contains(d10(w.get("Number"))) ? "contactInTrouble"
						: !q(p, "Country").isEmpty() && q(p, "Country").equalsIgnoreCase(w.get("Country"))
								? "victimLocation" : null;
				if (w != u && real(id) && !id.equals(gcm) && k != null) {
					push(id, k, msg);
					n++;
				}
			}
			return ok(n + " users notified");
		}
		case "newStoreparticipants", "storeparticipants1" -> {
			String vs = q(p, "VictimSessionID").isEmpty() ? sid : q(p, "VictimSessionID");
			Map<String, Map<String, String>> ps = PARTS.get(vs);
			if (ps == null)
				return m("tableExists", "Does not exists", "sr", "Failure: session ended", "result", false);
			ps.put(key(p), new HashMap<>(p));
			return m("tableExists", "Exists", "sr", "Success", "result", "Participant stored");
		}
		case "sendsavenotificationtoallparticipants" -> {
			if (!SES.containsKey(sid))
				return fail("No session " + sid);
			for (String id : members(sid, gcm))
				push(id, "victimSaved", name + " is safe now");
			return m("sr", "Success", "result", true);
		}
		case "deletevictimtables" -> {
			boolean had = SES.remove(sid) != null;
			PARTS.remove(sid);
			MSGS.remove(sid);
			return m("sr", "Success", "result", had);
		}
		case "deleteparticipant" -> {
			Map<String, Map<String, String>> ps = PARTS.get(q(p, "VictimSessionID"));
			return m("sr", "Success", "result", ps != null && ps.remove(key(p)) != null);
		}
		case "sendingfreesms" -> {
			Map<String, String> s = new LinkedHashMap<>();
			int n = 0;
			for (String k : new String[] { "C1", "C2", "C3", "C4", "C5", "msg" }) {
				s.put(k, q(p, k));
				n += k.startsWith("C") && !q(p, k).isEmpty() ? 1 : 0;
			}
			SMS.add(s);
			return ok(n + " SMS sent");
		}
		case "storemsgs" -> {
			String vs = q(p, "VictimSessionID");
			List<Map<String, String>> l = MSGS.get(vs);
			if (l == null)
				return fail("Session ended");
			Map<String, String> msg = m("name", name, "message", q(p, "Message"), "time",
					new SimpleDateFormat("HH:mm").format(new Date()), "imageUrl", q(p, "Image"));
			l.add(msg);
			for (String id : members(vs, gcm))
				push(id, "msg", GSON.toJson(msg));
			return ok("Message stored");
		}
		case "updatelocation" -> {
			String vs = sid.isEmpty() ? q(p, "VictimSessionID") : sid, loc = q(p, "Location");
			Map<String, String> v = SES.get(vs);
			if (v == null)
				return fail("No session " + vs);
			if (u != null)
				u.put("Location", loc);
			Map<String, String> me = gcm.equals(v.get("GcmRegID")) ? v : PARTS.getOrDefault(vs, Map.of()).get(key(p));
			if (me != null)
				me.put("Location", loc);
			for (String id : members(vs, gcm))
				push(id, "locationUpdate", clean(name) + "/" + loc);
			return ok("Location updated");
		}
		case "trackinguser" -> {
			TRACKS.add(new HashMap<>(p));
			return ok("Track record entered");
		}
		case "createTrackMeSession" -> {
			String id = "" + SEQ.incrementAndGet();
			Map<String, String> t = new HashMap<>(p);
			t.put("Path", q(p, "LatestLocation"));
			TM.put(id, t);
			return m("sr", "Success", "trackMeID", id);
		}
		case "GetContactsGcmID" -> {
			Map<String, Object> r = m("sr", "Success");
			for (int i = 1; i <= 5; i++) {
				Map<String, String> w = null;
				for (Map<String, String> c : USERS)
					if (!d10(q(p, "TrackMeC" + i)).isEmpty() && d10(q(p, "TrackMeC" + i)).equals(d10(c.get("Number"))))
						w = c;
				r.put("TC" + i, w == null || !real(w.get("GcmRegID")) ? NR : w.get("GcmRegID"));
			}
			return r;
		}
		case "notifyTrackMeContacts" -> {
			Map<String, String> t = TM.get(q(p, "trackMeID"));
			if (t == null)
				return fail("No TrackMe session");
			t.put("GcmRegID", gcm);
			return ok(toAll(p, "TrackMeC%d", "trackMeRequest", q(p, "trackMeID") + "/" + q(p, "LatestLocation")
					+ "/" + clean(name) + "/" + gcm) + " contacts notified");
		}
		case "trackme" -> {
			Map<String, String> t = TM.get(q(p, "trackMeID"));
			if (t == null)
				return fail("No TrackMe session");
			t.put("LatestLocation", q(p, "LatestLocation"));
			t.put("Path", t.get("Path") + "," + q(p, "LatestLocation"));
			return ok(toAll(p, "TrackMeC%dGcmID", "trackMeUpdate", q(p, "LatestLocation")) + " trackers updated");
		}
		case "reachedSafely" -> {
			return ok(toAll(p, "TrackMeC%d", "trackMeEnded", clean(name) + "/" + q(p, "LatestLocation"))
					+ " trackers notified");
		}
		case "notifyUniqueTrackMeContact" -> {
			Map<String, String> v = SES.get(sid);
			return ok(toAll(p, "TrackMeC%d", "contactInTrouble", clean(name) + "/" + sid + "/" + q(p, "Location")
					+ "/" + (v == null ? "0" : img(v))) + " contacts notified");
		}
		case "trackmeStatus" -> {
			for (String k : new String[] { "Active", "UnActive", "Quit" })
				if ("true".equals(p.get(k))) {
					push(gcm, "trackMe" + k, q(p, "Number"), "TrackerNumber", q(p, "Number"));
					return ok("Status sent");
				}
			return fail("No status");
		}
		case "geocode" -> {
			return Google.geocode(p);
		}
		case "autocomplete" -> {
			return Google.autocomplete(q(p, "input"));
		}
		case "directions" -> {
			return Google.directions(p);
		}
		default -> {
			return null;
		}
		}
	}

	private static int toAll(Map<String, String> p, String fmt, String k, String v) {
		Set<String> ids = new LinkedHashSet<>();
		for (int i = 1; i <= 5; i++)
			if (real(p.get(String.format(fmt, i))))
				ids.add(p.get(String.format(fmt, i)));
		for (String id : ids)
			push(id, k, v);
		return ids.size();
	}

	private static Set<String> members(String sid, String except) {
		Set<String> s = new LinkedHashSet<>();
		s.add(q(SES.getOrDefault(sid, Map.of()), "GcmRegID"));
		for (Map<String, String> w : PARTS.getOrDefault(sid, Map.of()).values())
			s.add(q(w, "GcmRegID"));
		s.remove(except);
		s.removeIf(id -> !real(id));
		return s;
	}

	private static void push(String regId, String... kv) {
		if (real(regId))
			GCM.computeIfAbsent(regId, k -> new ArrayList<>()).add(m((Object[]) kv));
	}

	private static Map<String, String> user(String sim, String gcm) {
		for (Map<String, String> u : USERS)
			if (!sim.isEmpty() && sim.equals(u.get("SimID")))
				return u;
		for (Map<String, String> u : USERS)
			if (!gcm.isEmpty() && gcm.equals(u.get("GcmRegID")))
				return u;
		return null;
	}

	private static boolean real(String id) {
		return id != null && !id.isEmpty() && !id.equals(NR) && !id.equals("null");
	}

	private static String key(Map<String, String> p) {
		return q(p, "GcmRegID").isEmpty() ? q(p, "SimID") : q(p, "GcmRegID");
	}

	private static String img(Map<String, String> v) {
		return q(v, "Image").isEmpty() ? "0" : clean(v.get("Image"));
	}

	private static String clean(String s) {
		return s.replace('/', ' ');
	}

	private static String d10(String s) {
		String d = s == null ? "" : s.replaceAll("\\D", "");
		return d.length() > 10 ? d.substring(d.length() - 10) : d;
	}

	static String q(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	private static Map<String, Object> ok(String result) {
		return m("sr", "Success", "result", result);
	}

	private static Map<String, Object> fail(String why) {
		return m("sr", "Failure: " + why, "result", false);
	}

	@SuppressWarnings("unchecked")
	static <V> Map<String, V> m(Object... kv) {
		Map<String, V> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], (V) kv[i + 1]);
		return r;
	}
}
