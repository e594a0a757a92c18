/*
 * Lets the user pick a source and a destination address, turns both into coordinates and draws a
 * route on a map with a ring of circles along it as geofence points. Typed text and suggestion
 * clicks end in applyAddress, which calls resolveAddresses. That method either starts geocoding
 * tasks or calls searchRoute directly. searchRoute builds a RouteFetchTask with this activity as
 * its MapCallback and posts the request after a delay; showRouteList, addMarker and addPolyline
 * then update the map, the route spinner and the shared fields pathPoints, circles, pointCount and
 * directionsMode. The LocationClient connects asynchronously, and onConnected fills lastLocation,
 * which the "My Location" source depends on.
 */
package com.valrato.StaySecure;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Play Services connection callbacks so that the LocationClient built in onCreate
 * as (this, this, this) reports to this activity. It also implements MapCallback so that route
 * tasks can draw back into it.
 */
public class AddGeofenceActivity extends android.support.v4.app.FragmentActivity implements com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
        com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener, MapCallback{
    /**
     * Static, so every instance shares one container; all crouton messages in this class are shown
     * inside it.
     */
    public static LinearLayout routeContainer;
    public ArrayAdapter<String>routesAdapter;
    /**
     * Index of the route to select in the spinner and to log in showRouteList. This class only
     * reads it and never changes it from 0.
     */
    static int spinnerSelection =0;
    SimpleAdapter navigationAdapter;
    Context context;
    SlidingUpPanelLayout slidingPanel;
    /**
     * directionsMode picks the menu that onCreateOptionsMenu inflates: false gives the
     * sliding-panel menu with the route spinner, true gives the get_directions menu in list
     * navigation mode.
     */
    boolean directionsMode = false, fenceNameTaken = false;
    /**
     * Holds the circles that addMarker added, so it can remove them from the map later.
     */
    List<com.google.android.gms.maps.model.Circle>circles = new ArrayList<com.google.android.gms.maps.model.Circle>();
    /**
     * Every point passed to addMarker, including points past the step limit; the camera bounds are
     * rebuilt from this list on each call.
     */
    List<LatLng> pathPoints = new ArrayList<LatLng>();
    /**
     * Net count of drawn circles: it goes up by one for each step below 110 and down by one for
     * each step of 110 or more.
     */
    int pointCount = 0;
    boolean routeReady = false;
    Spinner routeSpinner;
    LatLng sourceLatLng, destinationLatLng;
    ProgressBar autoSuggestProgress;
    CustomAutoCompleteTextView sourceEdit;
    CustomAutoCompleteTextView destinationEdit;
    ListView suggestionList;
    /**
     * Route lookup state handed to searchRoute and on to the route task; showRouteList only leaves
     * directions mode when it is 0.
     */
    int lookupState = 0;
    android.app.ActionBar.OnNavigationListener navListener = new GeofenceSpinnerListener(this);
    com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener panelListener = new GeofencePanelSlideListener(this);
    LinearLayout panelLayout, innerPanelLayout;
    FrameLayout sourceFrame, destinationFrame;
    RelativeLayout sourceRow, destinationRow;
    /**
     * Set when building the directions URL hits a null coordinate; searchRoute then shows a toast,
     * and onBackPressed leaves the activity straight away.
     */
    boolean geocodeFailed = false;
    boolean slidingEnabled;
    GeofenceManager geofenceManager;
    SharedPreferences geofencePrefs;
    String directionsUrl, currentAddress;
    TextView sourceLabel, destinationLabel;
    RouteFetchTask routeSearchTask;
    Menu optionsMenu;
    PlacesAutoComplete listAdapter;
    ImageButton clearDestinationButton, clearSourceButton;
    ArrayList<String> savedFenceNames;
    com.google.android.gms.location.LocationClient locationClient;
    Location lastLocation;
    public com.google.android.gms.maps.GoogleMap map;
    public View contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overlay the action bar on top of the content
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Window features must be requested before content is set, so requestWindowFeature has to
        // stay above this call.
        setContentView(R.layout.add_geofence_layout);

        // Set options for navigation mode
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getActionBar().setListNavigationCallbacks(navigationAdapter, navListener);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setTitle("");

        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        // Runs after list navigation mode is switched on, so the walk from the window root can
        // reach the action bar's navigation spinner; the first Spinner found in depth-first child
        // order is taken.
        routeSpinner = (Spinner)findRouteSpinner();
        slidingPanel = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
        clearDestinationButton = (ImageButton)findViewById(R.id.clearDstBtn);
        clearSourceButton = (ImageButton)findViewById(R.id.clearSourceBtn);
        panelLayout = (LinearLayout)findViewById(R.id.myPanelLayout);
        innerPanelLayout = (LinearLayout)findViewById(R.id.innermyPanelLayout);
        routeContainer = (LinearLayout)findViewById(R.id.croutenView);
        sourceFrame = (FrameLayout)findViewById(R.id.sourceFrameLayout);
        destinationFrame = (FrameLayout)findViewById(R.id.destinationFrameLayout);
        sourceRow = (RelativeLayout)findViewById(R.id.srcRL);
        destinationRow = (RelativeLayout)findViewById(R.id.dstRL);
        sourceLabel = (TextView)findViewById(R.id.srctextView);
        destinationLabel = (TextView)findViewById(R.id.dsttextView);
        suggestionList = (ListView)findViewById(R.id.suggestionList);
        autoSuggestProgress = (ProgressBar)findViewById(R.id.ProgressBarAutoSuggest);
        sourceEdit = (CustomAutoCompleteTextView)findViewById(R.id.sourceEdit);
        destinationEdit = (CustomAutoCompleteTextView)findViewById(R.id.destinationEdit);
        listAdapter = new PlacesAutoComplete();
        suggestionList.setAdapter(listAdapter);

        // Get the preferences file for the geofences and instantiate LocationClient to fetch current location
        geofencePrefs = getSharedPreferences("geofencePref", Context.MODE_PRIVATE);
        // The constructor only wires the callbacks; lastLocation stays null until connect()
        // completes and onConnected runs.
        locationClient = new com.google.android.gms.location.LocationClient(this, this, this);

        // Connect the client to GooglePlayServices
        locationClient.connect();
        // Setup the map objects
        initMap();

        // Set listeners for button clicks
        clearDestinationButton.setOnClickListener(clickListener);
        clearSourceButton.setOnClickListener(clickListener);
        setViewVisibility(clearDestinationButton, View.GONE);
        // Set Textwatcher for destination EditText
        destinationEdit.addTextChangedListener(destinationWatcher);
        // Set item click listener for the suggestion list
        suggestionList.setOnItemClickListener(suggestionClickListener);
        // Set drop down parameters for AutoCompleteTextView widgets
        sourceEdit.setThreshold(1);
        sourceEdit.setDropDownHeight(0);
        destinationEdit.setDropDownHeight(0);
        sourceEdit.setDropDownWidth(0);
        destinationEdit.setDropDownWidth(0);
        // hostActivity casts this field back to Activity, and searchRoute and showSaveDialog use
        // it as their Context.
        context = this;
        // Listen for sliding panel state
        slidingPanel.setPanelSlideListener(panelListener);
        slidingPanel.expandPanel();
        // The default text is set before sourceWatcher is attached inside the block below, so the
        // watcher does not fire for it. resolveAddresses treats exactly this text as the device's
        // position.
        sourceEdit.setText("My Location");
        // Show the directions panel if it is hidden
        if(slidingPanel.expandPanel()){
            destinationFrame.setBackgroundResource(R.drawable.country_code_back);
            sourceEdit.addTextChangedListener(sourceWatcher);
            routesAdapter = new ArrayAdapter<String>(this, R.layout.routes_spinner_layout);
            getActionBar().hide();
            slidingPanel.setSlidingEnabled(false);
            routeContainer.setVisibility(View.GONE);
        }
        // Show or hide clear button depending on whether user entered any text
        updateClearButtons();
        if ((savedInstanceState!=null)&&savedInstanceState.getBoolean("saved_state_action_bar_hidden", false))
        {
            // With a bar height of, say, 112 px, newY is -112, which meets the limit in
            // translateViews, so every non-content sibling is set GONE.
            translateViews(-actionBarHeight());
        }
	}

    // Find the Spinner to switch to navigation mode in the action bar
    private View findRouteSpinner() {
        // Throws IndexOutOfBoundsException if no Spinner exists anywhere under the root view.
        return getFirstView(findSpinners((ViewGroup)findViewById(android.R.id.content).getRootView()));
    }

    private View getFirstView(List<View> views) {
        return views.get(0);
    }

    /**
     * Recursive depth-first search. A view that is a Spinner is collected and not searched
     * further; any other ViewGroup is searched, so results keep child order.
     */
    private List<View> findSpinners(ViewGroup root){
        List<View> allSpinners=new ArrayList<View>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Spinner){
                allSpinners.add(child);
            }else if(child instanceof ViewGroup){
                allSpinners.addAll(findSpinners((ViewGroup)child));
            }
        }
        return allSpinners;
    }



    // Set visibility for clear buttons based on what user enters in EditTexts
    final void updateClearButtons() {
        // Set visibility of sourceClearButton
        if (sourceEdit.getText().length() == 0) {
            setViewVisibility(clearSourceButton, View.GONE);
        } else {
            setViewVisibility(clearSourceButton, View.VISIBLE);
        }

        // Set Visibility of destinationClearButton
        if (destinationEdit.getText().length() == 0) {
            setViewVisibility(clearDestinationButton, View.GONE);
        } else {
            setViewVisibility(clearDestinationButton, View.VISIBLE);
        }
    }

    // Show or hide a view
    public void setViewVisibility(View view, int visibility){
        // Only VISIBLE and GONE are applied; INVISIBLE or any other value leaves the view as it
        // was.
        switch (visibility){
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
        }
    }
    // Initialize Map and set map type
    public void initMap() {
        // getMap can return null when the map is not ready; configureMap is then skipped and map
        // stays null.
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.addpGeofenceMap)).getMap();
        // Check if we were successful in obtaining the map.
        if (map != null) {
            configureMap();
        }
    }


    // Method to configure Map UI
    public void configureMap() {
        // Turns on the blue my-location layer but hides its button and the zoom controls.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
    }

    // Method to draw route between source and destination
    void searchRoute(int state){
        // Resets all per-route state first, so a new search never mixes circles, points or counts
        // with an earlier route.
        pointCount = 0;
        routeReady = true;
        map.clear();
        // Empty out lists holding previous routes
        if(!pathPoints.isEmpty()){
            pathPoints.clear();
        }
        if(!circles.isEmpty()){
            circles.clear();
        }
        // Get the coordinates and fetch route
        if(sourceLatLng != null) {
            // Skipped when sourceLatLng is null; the URL build below then throws and sets
            // geocodeFailed instead.
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
                    new com.google.android.gms.maps.model.CameraPosition.Builder().target(sourceLatLng)
                            .zoom(13.0F).build()));
        }
        Handler handler = new Handler();
        geocodeFailed = false;
        try {
            // Generate Google API URL for seeking directions
            directionsUrl = DirectionsUrlBuilder.buildDirectionsUrl(sourceLatLng.latitude, sourceLatLng.longitude, destinationLatLng.latitude, destinationLatLng.longitude);
        }
        catch(NullPointerException e){
            // Reading latitude from a null source or destination throws here, so a missing
            // coordinate becomes the toast branch rather than a crash.
            geocodeFailed = true;
        }
        if(!geocodeFailed) {
            routeSearchTask = new RouteFetchTask(context, false, state);
            routeSearchTask.setMapCallback(this);
            // Passes new LatLng copies of both endpoints, built from their latitude and longitude,
            // to GeofenceManager.
            LatLng source = new LatLng(sourceLatLng.latitude, sourceLatLng.longitude);
            LatLng destination = new LatLng(destinationLatLng.latitude, destinationLatLng.longitude);
            geofenceManager = new GeofenceManager(context, hostActivity(), routeSearchTask, source, destination, state);
            // geofenceManager must be assigned before this post. The runnable gets this activity and
            // runs 2000 ms later on the Handler of the calling thread.
            handler.postDelayed(new RouteRequestRunnable(this), 2000);
        }
        else {
            Toast.makeText(context, "Oopps !! Something went wrong, please try again", Toast.LENGTH_LONG).show();
        }
    }

    // Return the context as the host Activity
    private Activity hostActivity(){

        // Valid because onCreate assigns this activity to context.
        return (Activity)context;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the menu can be reached later. invalidateOptionsMenu in showRouteList and
        // addMarker calls this method again, which is how directionsMode switches the menu.
        optionsMenu = menu;
        if(!directionsMode){
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.sliding_up_panel, menu);
            // Set the Spinner with routes adapter
            if (routeSpinner!= null){
                // Binds the spinner to whichever routesAdapter is current; showRouteList swaps in
                // a new adapter before it rebuilds the menu.
                routeSpinner.setAdapter(routesAdapter);
            }
        }
        else{
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.get_directions, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true for the items handled here; any other item goes to the superclass and its result is
        // returned.
        boolean handled = true;
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                overridePendingTransition( R.anim.open_main, R.anim.close_next );
                break;
            case R.id.getDirections:
                // getDirections and cancelGeofence do the same reset: empty route list, both
                // fields, map overlays, then reopen the panel.
                routesAdapter.clear();
                sourceEdit.setText("");
                destinationEdit.setText("");
                map.clear();
                // Show the directions panel if it is hidden
                slidingPanel.expandPanel();
                break;
            case R.id.cancelGeofence:
                routesAdapter.clear();
                sourceEdit.setText("");
                destinationEdit.setText("");
                map.clear();
                // Show the directions panel if it is hidden
                slidingPanel.expandPanel();
                break;
            case R.id.saveGeofence:
                showSaveDialog();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    // Method to show Save Dialog when user attempts to save Geofence
    private void showSaveDialog() {
        // Both buttons get null listeners here; the dialog and the name field are handed to
        // DialogShowListener and DialogFocusChangeListener.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Set Name");
        alert.setPositiveButton("OK", null);
        alert.setNegativeButton("Cancel", null);
        EditText saveName = new EditText(context);
        KeyboardUtils.showKeyboard(context , saveName.getWindowToken());
        alert.setView(saveName);
        AlertDialog dialog = alert.create();
        saveName.setOnFocusChangeListener(new DialogFocusChangeListener(this, dialog));
        dialog.setOnShowListener(new DialogShowListener(this, dialog, saveName));
        dialog.show();
    }
    // Custom TextWatcher class for source EditText text change
    TextWatcher sourceWatcher = new GeofenceSourceWatcher(this);


    // Custom TextWatcher class for destination EditText text change
    TextWatcher destinationWatcher = new GeofenceDestinationWatcher(this);

    // Click Listener method to clear EditTexts on click
    View.OnClickListener clickListener = new GeofenceClearClickListener(this);

    // Custom OnClickListener for each autocomplete widget
    AdapterView.OnItemClickListener suggestionClickListener = new GeofenceItemClickListener(this);

    // Method to set the address columns according to user selection
    void applyAddress(String userSelection, boolean state){
        // state true means the pick was for the source: it fills the source and moves focus to the
        // destination. Otherwise it fills the destination.
        if(!state) {
            destinationEdit.setText(userSelection);
        }
        else {
            sourceEdit.setText(userSelection);
            destinationEdit.requestFocus();
        }
        // If destination is not empty, send network query to get lat long values for source and destination addresses
        if(!destinationEdit.getText().toString().equals("")) {
            // Hide the keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(destinationEdit.getWindowToken(), 0);
            listAdapter.getAdapter().notifyDataSetChanged();
            // Resolve the given addresses into LatLngs
            resolveAddresses();
        }
    }

    // Method to fetch coordinates for selected addresses by user
    private void resolveAddresses(){
        // One geocoder serves both source and destination lookups below.
        AddressGeocoder sourceGeocoder = new AddressGeocoder(context);

            // Uses the device position only when the text is exactly "My Location" and onConnected
            // has supplied a location; otherwise the typed text is looked up.
            if(sourceEdit.getText().toString().equals("My Location") && lastLocation != null) {
                sourceLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                currentAddress = sourceGeocoder.getAddressFromLatLng(sourceLatLng);
                if(currentAddress == null){
                    // When the synchronous reverse lookup gives no address, the lookup is retried
                    // in the background.
                    new ReverseGeocodeTask(this).execute();
                }
                Log.d("mCurrentAddress",""+currentAddress);
            }
            else{
                sourceLatLng = sourceGeocoder.findSourceLatLng(sourceEdit);
            }

        String address;
        // Unresolved source text is URI-encoded before the background geocode, so "Main St" is
        // sent as "Main%20St".
        if(sourceLatLng == null){
            // source address is entered by user
            address = Uri.encode(sourceEdit.getText().toString().trim());
            new AddressGeocodeTask(this).execute(address);
        }
        // Get the destination coordinates
            destinationLatLng = sourceGeocoder.findDestinationLatLng(destinationEdit);
        // An unresolved destination goes to AddressToLatLngTask and no route search starts here.
        if(destinationLatLng == null){
            // Geocode the destination address entered by user
            address = Uri.encode(destinationEdit.getText().toString().trim());
            new AddressToLatLngTask(this).execute(address);
        }
        else {
            // show directions panel to display list of routes
            new Handler().postDelayed(new GeofenceSlideRunnable(this), 1000);
            lookupState = 0;
            searchRoute(lookupState);
        }

    }

    // Fetch the geocoding result for an address as a JSONObject
    public JSONObject geocodeAddress(String address){
        // Query the Google geocoding API for the address
        HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?address="+address+"&sensor=true");
        HttpClient client = new DefaultHttpClient();

        StringBuilder stringBuilder = new StringBuilder();
        try{
            // Network and protocol errors are caught with no action, leaving the builder empty.
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            int b;
            while ((b = stream.read()) != -1){
                stringBuilder.append((char)b);
            }
        }
        catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
        // Shuts down the client's connections after each call, since every call creates a new
        // client.
        client.getConnectionManager().shutdown();
        JSONObject geocodeResult = new JSONObject();
        try {
            // An empty or malformed body throws JSONException, so the method then returns an empty
            // JSONObject rather than null.
            geocodeResult = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geocodeResult;

    }

    // Save whether the action bar is hidden to the bundle
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores whether the panel is expanded under the action-bar-hidden key; onCreate reads it
        // to re-hide the bar.
        outState.putBoolean("saved_state_action_bar_hidden", slidingPanel.isPanelExpanded());
    }

    // Method to translate Action bar and content view
    public void translateViews(float newY){
        // Works on the siblings of the content view, such as the overlaid action bar; the content
        // view itself is never moved.
        int actionBarHeight = actionBarHeight();
        View contentView = findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup)contentView.getParent();
        int children = rootView.getChildCount();
        for(int i=0;i<children;i++){
            View child = rootView.getChildAt(i);
            if(child.getId()!=android.R.id.content){
                // At or past one full bar height up the sibling is hidden; otherwise it is shown
                // and shifted. With a 112 px bar, newY -50 moves it up 50 px and -112 hides it.
                if(newY<=-actionBarHeight){
                    child.setVisibility(View.GONE);
                    setViewVisibility(child, View.GONE);
                }
                else{
                    setViewVisibility(child, View.VISIBLE);
                    // View translation exists from Honeycomb on; older versions go through the
                    // nineoldandroids proxy.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                        child.setTranslationY(newY);
                    }
                    else{
                        com.nineoldandroids.view.animation.AnimatorProxy.wrap(child).setTranslationY(newY);
                    }
                }
            }
        }
    }

    private int actionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the theme's complex dimension into pixels for this screen. It stays 0 when
            // the attribute doesn't resolve, and translateViews then hides siblings for any newY
            // of 0 or less.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    // Listen for back press for error handling
    @Override
    public void onBackPressed(){
        // Leaves at once when the destination is empty, or the source is empty, or the last
        // geocode failed. Otherwise the first press collapses an expanded panel and a later press
        // leaves.
        if(destinationEdit.getText().length()>0) {
            if ((sourceEdit.getText().length() == 0) || (geocodeFailed)) {
                super.onBackPressed();
                finish();
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
            } else {
                // Close the sliding panel if already open
                if (slidingPanel.isPanelExpanded()) {
                    slidingPanel.collapsePanel();
                } else {
                    super.onBackPressed();
                    finish();
                    overridePendingTransition(R.anim.open_main, R.anim.close_next);
                }
            }
        }
        else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.open_main, R.anim.close_next);
        }
    }


    @Override
    public void showRouteList(ArrayAdapter<String> adapter) {
        // The old adapter is cleared before being replaced by the task's adapter.
        routesAdapter.clear();
        routesAdapter = adapter;
        routesAdapter.notifyDataSetChanged();
        if(!adapter.isEmpty()) {
            // Show the route names with distances as options
            if (lookupState == 0) {
                directionsMode = false;
                invalidateOptionsMenu();
            }
            routeSpinner.setAdapter(adapter);
            routeSpinner.setSelection(spinnerSelection);
        }
        else{
            // An empty route list means the addresses gave no route, so the directions menu
            // returns along with an error message.
            directionsMode = true;
            invalidateOptionsMenu();
            de.keyboardsurfer.android.widget.crouton.Crouton.makeText(hostActivity(), "Oops!! Please enter a valid address", errorStyle, routeContainer).show();
        }
        if(!adapter.isEmpty()) {
            // getItem throws if spinnerSelection is not below the adapter's count.
            Log.v("AddGeofenceActivity", "Distance from Adapter: " + adapter.getItem(spinnerSelection).toString());
        }
        routeReady = true;
    }

    @Override
    public void addMarker(LatLng geofencePoint, int step) {
        // Steps of 110 or more add no circle and lower pointCount instead. The length warning
        // shows only when the count is exactly 109 at that moment. The point is still added to the
        // path in both branches.
        if (step >= 110) {
            directionsMode = true;
            // Removes every drawn circle from the map; the list keeps the removed objects.
            for (com.google.android.gms.maps.model.Circle geofence : circles) {
                geofence.remove();
            }
            if (pointCount == 109) {
                de.keyboardsurfer.android.widget.crouton.Crouton.makeText(hostActivity(), "Geofence too long, please split into multiple paths", errorStyle, routeContainer).show();
                invalidateOptionsMenu();
            }
            pointCount--;
        } else {

            CircleOptions circle = new CircleOptions();
            circle.center(geofencePoint);
            // The circle radius of 300 is in metres, with a fixed fill, stroke colour and a 2 px
            // stroke.
            circle.radius(300.0).fillColor(Color.parseColor("#51000000")).strokeColor(Color.parseColor("#a8ef96")).strokeWidth(2.0F);
            com.google.android.gms.maps.model.Circle newCircle = map.addCircle(circle);
            circles.add(newCircle);
            pointCount++;
        }
        pathPoints.add(geofencePoint);
        // Rebuilt from all points on every call, so the camera always frames the whole path so
        // far.
        com.google.android.gms.maps.model.LatLngBounds.Builder pathLine = new com.google.android.gms.maps.model.LatLngBounds.Builder();
        for (LatLng point : pathPoints) {
            pathLine.include(point);
        }
        // Short paths get 200 px of padding and longer ones 75 px; for example, the seventh drawn
        // point moves the camera to the 75 px padding.
        if (pointCount <= 6) {
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(pathLine.build(), 200));
        } else {
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(pathLine.build(), 75));
        }
    }

    @Override
    public void addPolyline(PolylineOptions options) {
        // No reference is kept, so only map.clear() removes the line.
        map.addPolyline(options);
    }

    /**
     * Default crouton style used for the route and address error messages.
     */
    final de.keyboardsurfer.android.widget.crouton.Style errorStyle = new de.keyboardsurfer.android.widget.crouton.Style.Builder().build();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued croutons so they are not shown for an activity that is gone.
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
    }

    // Custom OnConnectionFailedListener for location client
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
        de.keyboardsurfer.android.widget.crouton.Style connectError = new de.keyboardsurfer.android.widget.crouton.Style.Builder().build();
        String error = "Some Error Occured";
        // Maps the listed error codes to messages; any other code keeps the default text.
        switch (result.getErrorCode()){
            case 14:
                error = "Connection Timeout";
                break;
            case 7:
                error = "Some Netweork Error";
                break;
            case 2:
                error = "Please update your google play services first";
                break;
            case 4:
                error = "Account Sign In required";
                break;
            case 1:
                error = "Google Play Services is missing";
                break;
            case 3:
                error = "Google Play Services has been disabled on this device";
                break;
        }
        de.keyboardsurfer.android.widget.crouton.Crouton.makeText(hostActivity(), error, connectError, routeContainer).show();
    }

    // Called once the location client is connected; centre the map on the last known location
    @Override
    public void onConnected(Bundle connectionHint) {
        // Read once per connection; resolveAddresses uses this value and it is not refreshed here.
        // A null result leaves the camera where it is.
        lastLocation = locationClient.getLastLocation();
        if(lastLocation != null){
            map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new com.google.android.gms.maps.model.CameraPosition.Builder()
                    .target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                    .zoom(13.0F).build()));
        }
    }

    @Override
    public void onDisconnected() {

    }
}
