/*
 * Shows one saved geofence route on a map and lets the user start or stop it or delete it.
 * onCreate reads the geofence name from the intent, builds the location client and a
 * RouteFetchTask for the geofence id, with this activity as its PolylineCallback. Each onResume
 * reloads the start and end coordinates stored under name-prefixed keys in "geofencePref", draws
 * the two markers, connects for location updates and posts a RouteUpdateRunnable 2 s later; route
 * points and lines arrive through addPoint and addPolyline. Deleting removes the name's keys,
 * takes this route's points out of the shared point list, drops the name's entry from the parallel
 * lists, and closes the screen after 5 s.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGeofenceActivity extends Activity implements com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks, com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener, PolylineCallback
{
    private static final String TAG = EditGeofenceActivity.class.getSimpleName();
    /**
     * Set by initMap and used by every drawing method, so those methods must run only after
     * initMap has found a map.
     */
    com.google.android.gms.maps.GoogleMap googleMap;
    SharedPreferences geofencePrefs;
    SharedPreferences.Editor prefsEditor;
    String geofenceName;
    /**
     * Parsed from the string stored under the geofence name itself, 0 when absent; it is read in
     * onCreate and again in each onResume.
     */
    int geofenceId;
    /**
     * Start and destination lat, lng of selected Geofence
     */
    double sourceLat, sourceLng, destLat, destLng;
    ArrayList<String> geofenceNameList;
    /**
     * Collects every point passed to addPoint; deleteGeofence uses it to know which shared points
     * belong to this geofence, so it holds only points that have already arrived.
     */
    List<LatLng> latLngList;
    /**
     * locationClient retrieve user's device location continuously
     */
    private com.google.android.gms.location.LocationClient locationClient;
    /**
     * locationRequest is being passed to locationClient every time
     */
    LocationRequest locationRequest;

    /**
     * onLocationChanged moves this marker only when it is non-null.
     */
    com.google.android.gms.maps.model.Marker locationMarker;
    Button startButton;
    LatLng currentLatLng;

    boolean isTracking = false;
    /**
     * This is a field initialiser, so it runs before onCreate and gives the listener a reference
     * to this activity.
     */
    View.OnClickListener startClickListener = new GeofenceStartStopListener(EditGeofenceActivity.this);
    RouteFetchTask routeFetchTask;
    Context context;
    GeofenceManager geofenceStore;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_geofence);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);


        // The platform action bar's title TextView is found through its framework resource name so
        // its size and colour can be set.
        int actionBarTitleId = getResources().getIdentifier("action_bar_title","id","android");
        TextView textView = (TextView) findViewById(actionBarTitleId);

        textView.setTextSize(20);
        textView.setTextColor(Color.parseColor("#ffffff"));


        geofencePrefs = getSharedPreferences("geofencePref", Context.MODE_PRIVATE);

        Bundle bundle = getIntent().getExtras();
        // This name is the key for everything else, because the geofence's preference entries are
        // named after it.
        geofenceName = bundle.getString("geofenceName");
        latLngList = new ArrayList<LatLng>();

        getActionBar().setTitle(geofenceName);

        startButton = (Button) findViewById(R.id.startGeofenceBtn);
        startButton.setOnClickListener(startClickListener);

        // Updates come at most every 3 s and only after the device has moved at least 50 m.
        locationRequest = new LocationRequest()
                .setInterval(3000L)        //3 Seconds
                .setPriority(100)
                .setFastestInterval(3000L)
                .setSmallestDisplacement(50.0F);

        // This activity acts as the connection, failure and location listener; the connection
        // itself is made in onResume.
        locationClient = new com.google.android.gms.location.LocationClient(this, this, this);

        // The button shows STOP when the stored enabled flag is true; otherwise it keeps its
        // layout default.
        if (geofencePrefs.getBoolean("isGeofenceEnabled", false)) {
            startButton.setBackground(getResources().getDrawable(R.drawable.roundbutton_red));
            startButton.setText("STOP");
        }


        // Integer.parseInt throws NumberFormatException if the stored value is not numeric.
        geofenceId = Integer.parseInt(geofencePrefs.getString(geofenceName,"0"));
        context = this;

        // The task is built once with the id read here; the later re-read in onResume does not
        // reach it.
        routeFetchTask = new RouteFetchTask(context, true, geofenceId);
        routeFetchTask.setPolylineCallback(this);
        geofenceNameList = new ArrayList<String>();

    }

    public void initMap() {
        // getMap returns null when the map is not available, and then nothing is drawn.
        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.editGeofenceMap)).getMap();

        if (googleMap != null) {
            drawGeofence();
        }
    }




    public void drawGeofence() {

        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.addMarker(new MarkerOptions().position(new LatLng(sourceLat, sourceLng))
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow)));

        LatLng point1 = new LatLng(sourceLat, sourceLng);
        LatLng point2 = new LatLng(destLat, destLng);
        float[] result = new float[2];
        // distanceBetween writes metres into result[0] and the bearing into result[1], so dividing
        // by 1000 logs kilometres.
        Location.distanceBetween(sourceLat, sourceLng, destLat, destLng, result);
        Log.i(TAG, "Distance between Two points : " + result[0]/1000);

        // camera centred halfway between source and destination
        LatLng latLng = com.google.maps.android.SphericalUtil.interpolate(point1, point2, 0.5);

        // The zoom stays at 13 whatever the distance; addPoint later refits the camera to the
        // route.
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new com.google.android.gms.maps.model.CameraPosition.Builder()
                .target(latLng)
                .zoom(13.0F)
                .build()));

        googleMap.addMarker(new MarkerOptions().position(new LatLng(destLat, destLng))
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker_red)));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The default "00.00" parses to 0.0, so a missing entry puts that point at latitude 0,
        // longitude 0.
        sourceLat = Double.parseDouble(geofencePrefs.getString(geofenceName + "sourceLat", "00.00"));
        sourceLng = Double.parseDouble(geofencePrefs.getString(geofenceName + "sourceLng", "00.00"));
        destLat = Double.parseDouble(geofencePrefs.getString(geofenceName + "destinationLat", "00.00"));
        destLng = Double.parseDouble(geofencePrefs.getString(geofenceName + "destinationLng", "00.00"));
        geofenceId = Integer.parseInt(geofencePrefs.getString(geofenceName,"0"));

        initMap();

        // onPause disconnects, so each resume connects again, but only when the client is not
        // already connected.
        if (!locationClient.isConnected()) {
            locationClient.connect();
        }

        // The route URL uses the coordinates that were just reloaded above.
        scheduleRouteUpdate();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (locationClient != null  && locationClient.isConnected()) {
            locationClient.disconnect();    //stop receiving location updates
        }
    }



    private List<LatLng> loadLatLngList()
    {
        List<LatLng> list = new ArrayList<>();
        // "allGeofenceLatLng" is one JSON array of {latitude, longitude} objects shared by all
        // geofences. An empty or malformed string makes JSONArray throw, and this method then
        // returns an empty list.
        String listStr = geofencePrefs.getString("allGeofenceLatLng", "");
        try {

            JSONArray jsonArray = new JSONArray(listStr);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")));

            }
            } catch (JSONException e1) {
                e1.printStackTrace();
            // Clearing throws away points parsed before the failing entry, so a partly bad array
            // gives an empty list instead of a partial one.
            list.clear();
        }

        return list;
    }

    private void scheduleRouteUpdate() {
        Handler handler = new Handler();
        // The URL is built once from the current fields, and the runnable receives only the
        // finished string.
        final String geofenceUrl = DirectionsUrlBuilder.buildDirectionsUrl(sourceLat,
                sourceLng,
                destLat,
                destLng);

        // Each onResume posts another runnable on a new main-thread Handler, which runs after 2000
        // ms.
        handler.postDelayed(new RouteUpdateRunnable(EditGeofenceActivity.this, geofenceUrl), 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_geofence, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow closes the screen with the same transition as the back button.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.open_main, R.anim.close_next);
        }

        if (id == R.id.DeleteGeofenceID) {
            // Deleting is refused while the stored enabled flag is true; with the flag false or
            // absent, the confirm dialog opens instead.
            if (geofencePrefs.contains("isGeofenceEnabled") && geofencePrefs.getBoolean("isGeofenceEnabled", false)) {
                Toast.makeText(this, "Please disable Geofence services first", Toast.LENGTH_LONG).show();
            } else {
                showDeleteDialog();
            }

        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    /**
     * Posts under id 9000, which CounterActivity cancels. FLAG_UPDATE_CURRENT refreshes an
     * existing PendingIntent in place, and it opens the dialog on every tap.
     */
    static void showNotification(Context ctx, String notificationText) {
        CharSequence title = ctx.getString(R.string.app_name);
        int icon = R.drawable.ic_launcher;
        Intent notificationIntent = new Intent(ctx, GetHelpOrStopGeofenceService.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(
                ctx).setTicker(notificationText).setSmallIcon(icon).setContentTitle(title).setAutoCancel(false).setOngoing(true).setContentIntent(contentIntent).setContentText(notificationText);

        Notification notification = mBuilder.build();
        // OR-ing adds sound and vibration to whatever defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        mNotificationManager.notify(9000, notification); // 9000 = notification-id
    }

    /**
     * showDeleteDialog to show while deleting- geofence
     */
    private void showDeleteDialog()
    {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Delete Geofence");
        alertBuilder.setMessage("Are you sure to delete " + geofenceName + " ?");

        AlertDialog alertDialog = alertBuilder.create();
        // Both listeners receive this activity; the button constants decide where each one appears
        // in the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DismissDialogListener(EditGeofenceActivity.this));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DeleteGeofencesDialogListener(EditGeofenceActivity.this));
        alertDialog.show();
    }

    /**
     * deleteGeofence method deletes the geofence
     * from the preferences and the map
     */
    final void deleteGeofence() {
        de.keyboardsurfer.android.widget.crouton.Style config = new de.keyboardsurfer.android.widget.crouton.Style.Builder().build();
        // Each removal is committed on its own, dropping the id entry stored under the bare name
        // and the four coordinate keys.
        prefsEditor = geofencePrefs.edit();
        prefsEditor.remove(geofenceName).commit();
        prefsEditor.remove(geofenceName + "geofenceList").commit();
        prefsEditor.remove(geofenceName + "sourceLat").commit();
        prefsEditor.remove(geofenceName + "sourceLng").commit();
        prefsEditor.remove(geofenceName + "destinationLat").commit();
        prefsEditor.remove(geofenceName + "destinationLng").commit();
        // Each of this route's points found in the shared list is removed once, because
        // List.remove(Object) drops the first equal element; for example, shared A, B, C minus
        // route B, C leaves A.
        List<LatLng> remainingLatLngs = loadLatLngList();
        for (int i = 0; i < latLngList.size(); i++) {
            if (remainingLatLngs.contains(latLngList.get(i))) {
                Log.v(TAG,"LatLng found.. !! Now Removing LatLng from List");
                Log.v(TAG, "Total LatLng removed: " + i);
                remainingLatLngs.remove(latLngList.get(i));
            }
        }

        Log.v(TAG, "LatLngs left to save :" + remainingLatLngs.size());

        // replace marker list
        saveGeofenceData(remainingLatLngs);

        de.keyboardsurfer.android.widget.crouton.Crouton.makeText(this,
                geofenceName + " deleted",
                config).show();
        // This clears every marker, circle and polyline drawn on the map.
        googleMap.clear();
        // The close is delayed so the deletion message stays visible first.
        closeAfterDelay();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Back plays the same exit transition as the home arrow.
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }


    @Override
    public void addPoint(LatLng point) {
        // Each route point is drawn as a 300 m circle in translucent black, with the alpha given
        // by the leading 51 in the colour string.
        CircleOptions c = new CircleOptions();
        c.center(point);
        c.radius(300.0)
                .fillColor(Color.parseColor("#51000000"))
                .strokeColor(Color.parseColor("#51000000"))
                .strokeWidth(1.0F);

        googleMap.addCircle(c);
        latLngList.add(point);

        // The bounds are rebuilt from all points on each call, so the camera fits the whole route
        // received so far.
        com.google.android.gms.maps.model.LatLngBounds.Builder boundsBuilder = new com.google.android.gms.maps.model.LatLngBounds.Builder();

        for (LatLng latLng : latLngList)
            boundsBuilder.include(latLng);

        // Padding is 200 px for up to six points and 80 px beyond that; for example, the seventh
        // point switches to 80.
        if (latLngList.size() <= 6) {
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200));
        } else {
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 80));
        }

    }

    @Override
    public void addPolyline(PolylineOptions polylineOptions) {
        // This sets the colour on the options the caller passed in, replacing any colour they
        // already had.
        polylineOptions.color(Color.parseColor("#00FFFF"));
        googleMap.addPolyline(polylineOptions);
    }


    /**
     * closeAfterDelay runs FinishAndTransitionRunnable after a delay of 5 secs
     */
    final void closeAfterDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new FinishAndTransitionRunnable(EditGeofenceActivity.this), 5000);
    }

    private void saveGeofenceData(List<LatLng> remainingLatLngs) {
        // The TypeToken subclass supplies the generic list type that Gson needs to rebuild
        // ArrayList<String>.
        Type stringListType = new EditGeofenceListTypeToken(EditGeofenceActivity.this).getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // "geofenceNameList", "geofenceDescriptionList" and "geofenceDistanceList" are parallel JSON
        // string arrays, and the entry at a matching index is removed from each.
        String geofenceNames = geofencePrefs.getString("geofenceNameList", TAG);
        String geofenceDescriptions = geofencePrefs.getString("geofenceDescriptionList", TAG);

        ArrayList<String> geofenceNameList = gson.fromJson(geofenceNames, stringListType);
        ArrayList<String> descriptionList = gson.fromJson(geofenceDescriptions, stringListType);
        ArrayList<String> distanceList = gson.fromJson(geofencePrefs.getString("geofenceDistanceList", TAG), stringListType);

        for (int index = 0; index < geofenceNameList.size(); index++){
            if (geofenceName.equals(geofenceNameList.get(index))) {
                geofenceNameList.remove(index);
                descriptionList.remove(index);
                distanceList.remove(index);
            }
        }

        prefsEditor = geofencePrefs.edit();

        // The lists are written back together so their indexes stay aligned.
        String geofencesStr = gson.toJson(geofenceNameList);
        String descriptionstr = gson.toJson(descriptionList);
        prefsEditor.putString("geofenceNameList", geofencesStr).commit();
        prefsEditor.putString("geofenceDescriptionList", descriptionstr).commit();
        prefsEditor.putString("geofenceDistanceList", gson.toJson(distanceList)).commit();

        // The remaining points go back as one Gson JSON array under the same key that
        // loadLatLngList parses through each element's latitude and longitude.
        String latLngJson = gson.toJson(remainingLatLngs);
        prefsEditor.putString("allGeofenceLatLng", latLngJson).commit();

    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationMarker != null) {
            animateMarker(locationMarker, new LatLng(location.getLatitude(), location.getLongitude()), false);
        }
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    }

    public void animateMarker(final com.google.android.gms.maps.model.Marker marker, final LatLng toPosition, final boolean hideMarker)
    {
        // The handler belongs to the calling thread; the animation runnable is posted on it along
        // with the start time from uptimeMillis.
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();

        com.google.android.gms.maps.Projection proj = googleMap.getProjection();
        // The start point is the marker's position mapped to screen coordinates and back through
        // the current map projection.
        final LatLng startLatLng = proj.fromScreenLocation(proj.toScreenLocation(marker.getPosition()));

        final LinearInterpolator interpolator = new LinearInterpolator();
        handler.post(new MarkerAnimationRunnable(EditGeofenceActivity.this, startTime, interpolator, toPosition, startLatLng, marker, handler, hideMarker));

    }



    @Override
    public void onConnected(Bundle bundle) {
        if (locationClient != null) {
            // getLastLocation may return null when no fix is known yet.
            Location mCurrentLocation = locationClient.getLastLocation();
            // currentLatLng is set and locationRequest registered only when getLastLocation()
            // returns a location; otherwise no updates are requested here.
            if (mCurrentLocation != null) {
                currentLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                // Updates go to onLocationChanged using the 3 s and 50 m request built in
                // onCreate.
                locationClient.requestLocationUpdates(locationRequest, this);
            }
        }
    }

    @Override
    public void onDisconnected() {

    }
}
