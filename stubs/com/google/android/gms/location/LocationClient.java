// Stand-in for Google Play services' LocationClient (old API): fixes come from the platform LocationManager, and geofences fire their PendingIntent from those fixes.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.common.GooglePlayServicesClient;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationClient implements GooglePlayServicesClient {
    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    public interface OnRemoveGeofencesResultListener {
        void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

        void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
    }

    private static final String EXTRA_ERROR = "gms_error_code";
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_LIST = "com.google.android.location.intent.extra.geofence_list";
    private static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    private static final int MAX_FENCES = 100;

    // Fences are kept per process (per application context), not per client: they outlive disconnect().
    private static final Map<String, Registered> FENCES = new LinkedHashMap<>();
    private static final android.location.LocationListener FEED = LocationClient::checkFences;
    private static Context app;
    private static LocationManager feedManager;

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable onConnected;
    private final Map<LocationListener, Bridge> bridges = new HashMap<>();
    private volatile boolean connected;

    /**
     * failedListener is never used: connect() here always succeeds and posts onConnected with a
     * null hint, whereas Google Play services can report a failure through that listener.
     */
    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        onConnected = () -> {
            if (connected) this.callbacks.onConnected(null);
        };
    }

    @Override
    public void connect() {
        if (connected) return;
        connected = true;
        main.post(onConnected);
    }

    @Override
    public void disconnect() {
        connected = false;
        main.removeCallbacks(onConnected);
        for (LocationListener l : new ArrayList<>(bridges.keySet())) removeLocationUpdates(l);
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Takes the newest of the platform providers' last fixes by getTime and needs no connection,
     * whereas the real client throws IllegalStateException until onConnected has been called.
     */
    public Location getLastLocation() {
        LocationManager lm = manager(context);
        Location best = null;
        for (String p : providers(lm)) {
            Location l = lm.getLastKnownLocation(p);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    /**
     * Only numUpdates is used: priority, intervals and smallest displacement are ignored, and
     * every platform provider delivers each of its fixes, whereas Google Play services honours
     * those options.
     */
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        removeLocationUpdates(listener);
        Bridge b = new Bridge(listener, request == null ? Integer.MAX_VALUE : request.numUpdates);
        bridges.put(listener, b);
        listen(manager(context), b);
    }

    public void removeLocationUpdates(LocationListener listener) {
        Bridge b = bridges.remove(listener);
        if (b != null) manager(context).removeUpdates(b);
    }

    public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent, OnAddGeofencesResultListener listener) {
        if (geofences == null || geofences.isEmpty()) throw new IllegalArgumentException("No geofences to add");
        String[] ids = new String[geofences.size()];
        int status = 0;
        synchronized (LocationClient.class) {
            bind(context);
            Set<String> all = new HashSet<>(FENCES.keySet());
            for (int i = 0; i < ids.length; i++) all.add(ids[i] = geofences.get(i).getRequestId());
            if (all.size() > MAX_FENCES) status = 1001;
            else for (Geofence g : geofences) FENCES.put(g.getRequestId(), new Registered((Fence) g, pendingIntent));
            updateFeed();
        }
        int result = status;
        main.post(() -> listener.onAddGeofencesResult(result, ids));
    }

    public void removeGeofences(List<String> geofenceRequestIds, OnRemoveGeofencesResultListener listener) {
        if (geofenceRequestIds == null || geofenceRequestIds.isEmpty()) throw new IllegalArgumentException("No geofence ids to remove");
        synchronized (LocationClient.class) {
            bind(context);
            FENCES.keySet().removeAll(geofenceRequestIds);
            updateFeed();
        }
        String[] ids = geofenceRequestIds.toArray(new String[0]);
        main.post(() -> listener.onRemoveGeofencesByRequestIdsResult(0, ids));
    }

    public static boolean hasError(Intent intent) {
        return getErrorCode(intent) != -1;
    }

    public static int getErrorCode(Intent intent) {
        return intent.getIntExtra(EXTRA_ERROR, -1);
    }

    public static int getGeofenceTransition(Intent intent) {
        int t = intent.getIntExtra(EXTRA_TRANSITION, -1);
        return t == Geofence.GEOFENCE_TRANSITION_ENTER || t == Geofence.GEOFENCE_TRANSITION_EXIT
                || t == Geofence.GEOFENCE_TRANSITION_DWELL ? t : -1;
    }

    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_LIST);
        if (ids == null) return null;
        List<Geofence> fences = new ArrayList<>();
        for (String id : ids) fences.add(new Fence(id, new Geofence.Builder()));
        return fences;
    }

    private static LocationManager manager(Context c) {
        return (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> providers(LocationManager lm) {
        List<String> list = new ArrayList<>(lm.getAllProviders());
        list.remove(LocationManager.PASSIVE_PROVIDER);
        return list;
    }

    private static void listen(LocationManager lm, android.location.LocationListener l) {
        for (String p : providers(lm)) lm.requestLocationUpdates(p, 0L, 0f, l, Looper.getMainLooper());
    }

    private static void bind(Context c) {
        Context a = c.getApplicationContext();
        if (a == app) return;
        FENCES.clear();
        feedManager = null;
        app = a;
    }

    private static void updateFeed() {
        if (FENCES.isEmpty() && feedManager != null) {
            feedManager.removeUpdates(FEED);
            feedManager = null;
        } else if (!FENCES.isEmpty() && feedManager == null) {
            listen(feedManager = manager(app), FEED);
        }
    }

    /**
     * Transitions are judged only when a platform fix arrives, so DWELL waits for the first fix
     * after the loitering delay, and notification responsiveness is ignored, whereas Google Play
     * services uses it to pace alerts.
     */
    private static void checkFences(Location loc) {
        Map<Map.Entry<PendingIntent, Integer>, ArrayList<String>> hits = new LinkedHashMap<>();
        Context c;
        synchronized (LocationClient.class) {
            c = app;
            long now = SystemClock.elapsedRealtime();
            float[] d = new float[1];
            for (Iterator<Registered> it = FENCES.values().iterator(); it.hasNext(); ) {
                Registered r = it.next();
                Fence f = r.fence;
                if (r.expiresAt >= 0 && now >= r.expiresAt) {
                    it.remove();
                    continue;
                }
                Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), f.latitude, f.longitude, d);
                boolean in = d[0] <= f.radius;
                int t = 0;
                if (in && !Boolean.TRUE.equals(r.inside)) {
                    t = Geofence.GEOFENCE_TRANSITION_ENTER;
                    r.enteredAt = now;
                    r.dwelt = false;
                } else if (in && !r.dwelt && now - r.enteredAt >= f.loiteringDelay) {
                    t = Geofence.GEOFENCE_TRANSITION_DWELL;
                    r.dwelt = true;
                } else if (!in && Boolean.TRUE.equals(r.inside)) {
                    t = Geofence.GEOFENCE_TRANSITION_EXIT;
                }
                r.inside = in;
                if ((t & f.types) != 0) hits.computeIfAbsent(new AbstractMap.SimpleEntry<>(r.pendingIntent, t), k -> new ArrayList<>()).add(f.id);
            }
            updateFeed();
        }
        for (Map.Entry<Map.Entry<PendingIntent, Integer>, ArrayList<String>> e : hits.entrySet()) {
            Intent fillIn = new Intent().putExtra(EXTRA_TRANSITION, e.getKey().getValue().intValue())
                    .putStringArrayListExtra(EXTRA_LIST, e.getValue()).putExtra(EXTRA_LOCATION, loc);
            try {
                e.getKey().getKey().send(c, 0, fillIn);
            } catch (PendingIntent.CanceledException ignored) {
                // a cancelled PendingIntent has no receiver left to tell
            }
        }
    }

    private static final class Registered {
        final Fence fence;
        final PendingIntent pendingIntent;
        final long expiresAt;
        Boolean inside;
        long enteredAt;
        boolean dwelt;

        Registered(Fence fence, PendingIntent pendingIntent) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
            expiresAt = fence.expiration < 0 ? -1 : SystemClock.elapsedRealtime() + fence.expiration;
        }
    }

    private final class Bridge implements android.location.LocationListener {
        final LocationListener target;
        int left;

        Bridge(LocationListener target, int numUpdates) {
            this.target = target;
            left = numUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (left <= 0) return;
            if (--left == 0) removeLocationUpdates(target);
            target.onLocationChanged(location);
        }
    }
}
