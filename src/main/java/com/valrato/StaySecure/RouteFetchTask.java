/*
 * Downloads route JSON for each URL passed to execute, while a blocking progress dialog is shown.
 * Each response is then parsed on the UI thread. Parsing fills a spinner adapter with one "Route
 * N(distance)" label per leg and hands it to the map callback. It then decodes the overview
 * polyline of the route at routeIndex and draws it. Along the way it places thinned-out points
 * through the map, marker or polyline callbacks, depending on straight mode. drawnPoints and
 * stepCount are shared across these steps.
 */
package com.valrato.StaySecure;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.valrato.StaySecure.geo.GeoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Class that fetches routes from the given routes string

public class RouteFetchTask extends AsyncTask<String, Void, String[]> {

	private JSONArray routes;
	/**
	 * Numbers markers in placement order; it is only reset in the constructor, so it keeps
	 * counting across responses parsed by the same task.
	 */
	public int stepCount = 0;
	/**
	 * Points already given a marker or route point, used for the distance checks; cleared at the
	 * start of each drawing pass.
	 */
	List<LatLng> drawnPoints;
	ProgressDialog progressDialog;
	boolean straightMode = false;
	boolean drawMarkers;
	Random random;
	MapCallback mapCallback;
	PolylineCallback polylineCallback;
	MarkerCallback markerCallback;
	List<LatLng> routePoints;
	ArrayAdapter<String> routeAdapter;
	Context context;
	
	// The route number to be fetched
	private int routeIndex;

	/**
	 * straight selects the polyline-only drawing path; index picks which route of the response is
	 * drawn.
	 */
	public RouteFetchTask(Context context, boolean straight, int index) {
		this.context = context;
		drawnPoints = new ArrayList<LatLng>();
		stepCount = 0;
		routeIndex = index;
		routeAdapter = new ArrayAdapter<String>(context,
				R.layout.routes_spinner_layout);
		straightMode = straight;

		random = new Random();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait, fetching route");
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String[] doInBackground(String... params) {
		// For storing data from web service
		String data = "";
		HttpFetcher httpFetcher;
		// Slots match parameter positions, and a null parameter leaves its slot null so
		// onPostExecute skips it.
		String[] routeResults = new String[100];
		for (int k = 0; k < params.length; k++) {
			if (params[k] != null) {

				httpFetcher = new HttpFetcher();
				DefaultHttpClient client = new DefaultHttpClient();

				// Start downloading the route json data
				data = downloadRoute(params[k], httpFetcher, client);
				routeResults[k] = data;

			}
		}

		return routeResults;

	}

	// Executes in UI thread, after the execution of
	// doInBackground()
	@Override
	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				if (result[i] != null) {
					// Each non-null response is parsed and drawn in turn, with stepCount
					// continuing between them.
					parseRoutes(result[i]);
				}
			}

		}

		// Add the stored route points as markers
		if (drawMarkers) {
			// routePoints is never set here, so a caller that enables drawMarkers must also set
			// routePoints and mapCallback.
			for (int i = 0; i < routePoints.size(); i++) {
				mapCallback.addMarker(routePoints.get(i), stepCount);
			}
			drawMarkers = false;

		}
		// Dismiss the download - fetch dialog if visible
		try {

			// Dismissal can throw IllegalArgumentException if the dialog's window is no longer
			// attached; that is logged instead of propagated.
			progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void setMapCallback(MapCallback mapCallback) {
		this.mapCallback = mapCallback;
	}

	public void setMarkerCallback(MarkerCallback markerCallback) {
		this.markerCallback = markerCallback;
	}

	public void setPolylineCallback(PolylineCallback polylineCallback) {
		this.polylineCallback = polylineCallback;
	}

	// Fetch route data (json) for the given url
	public String downloadRoute(String route, HttpFetcher fetcher,
			DefaultHttpClient client) {

		// A one-thread executor runs the fetch; shutdown lets the submitted task finish, and the
		// wait is capped at ten seconds.
		ExecutorService fetchExecutor = Executors.newFixedThreadPool(1);
		RouteDownloadRunnable download = new RouteDownloadRunnable(fetcher, route,
				client);
		fetchExecutor.submit(download);

		fetchExecutor.shutdown();

		try {
			// Wait finite time for fetch task to finish
			fetchExecutor.awaitTermination(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it, and reports no data.
			Thread.currentThread().interrupt();
			return null;
		}

		// JSON string stored by the download runnable
		return download.result;

	}

	// Parse the routes response JSON
	public void parseRoutes(String routesResponse) {
		try {
			List<String> routeListItems = new ArrayList<String>();
			routes = new JSONObject(routesResponse).getJSONArray("routes");
			JSONObject currentRoute;

			for (int i = 0; i < routes.length(); i++) {
				currentRoute = routes.getJSONObject(i);
				JSONArray legs = currentRoute.getJSONArray("legs");
				// Every leg's label uses the first leg's distance, giving for example "Route 2(5.1
				// km)" for each leg of the second route.
				JSONObject distanceObject = legs.getJSONObject(0).getJSONObject(
						"distance");
				String distance = distanceObject.getString("text");

				for (int k = 0; k < legs.length(); k++) {
					JSONArray stepsArray = legs.getJSONObject(k).getJSONArray(
							"steps");

					String listItem = "Route " + (i + 1) + "(" + distance + ")"
							+ "";
					for (int j = 0; j < stepsArray.length(); j++) {

					}
					routeListItems.add(listItem);
				}

			}

			routes = new JSONObject(routesResponse).getJSONArray("routes");

			// An out-of-range routeIndex throws JSONException here, before the route list is
			// shown, and the rest of the parse is abandoned.
			JSONObject currentRouteObject = routes.getJSONObject(routeIndex);
			if (mapCallback != null) {
				routeAdapter.clear();
				routeAdapter.addAll(routeListItems);
				routeAdapter.notifyDataSetChanged();

				mapCallback.showRouteList(routeAdapter);
			}
			JSONObject polylineJsonObject;
			PolylineOptions polyLineOption;
			polylineJsonObject = currentRouteObject
					.getJSONObject("overview_polyline");
			String encodedPoints = polylineJsonObject.getString("points");

			List<LatLng> pointsList = GeoUtils.decodePolyline(encodedPoints);
			boolean nearSomePoint = false;
			boolean nearMidPoint = false;

			drawnPoints.clear();
			// The marker path needs mapCallback and markerCallback set; straight mode needs
			// polylineCallback.
			if (!straightMode) {
				polyLineOption = new PolylineOptions().width(4.0F).color(
						Color.parseColor("#00FFFF")).geodesic(true);

				// The first decoded point always gets a marker at the current stepCount, and a
				// random altitude from 0 to 499 goes to the marker callback.
				mapCallback.addMarker(new LatLng(pointsList.get(0).latitude,
						pointsList.get(0).longitude), stepCount);
				drawnPoints.add(new LatLng(pointsList.get(0).latitude, pointsList
						.get(0).longitude));

				markerCallback.addMarker(new LatLng(pointsList.get(0).latitude,
						pointsList.get(0).longitude), random.nextInt(500));

				stepCount++;

				// Thinning example: with A drawn, a point 0.2 km from A is within 0.3 km and gets
				// no marker. One 0.4 km away is within 0.55 km of the last drawn point and gets
				// one. One 1 km away is replaced by a midpoint toward it.
				for (int z = 1; z < pointsList.size(); z++) {
					LatLng point = pointsList.get(z);

					// Iterate through drawn points and only add markers if
					// they are more than the initial distance from each
					// existing marker
					for (int k = 0; k < drawnPoints.size(); k++) {

						if (GeoUtils.distanceKm(drawnPoints.get(k).latitude,
								drawnPoints.get(k).longitude, pointsList.get(z).latitude,
								pointsList.get(z).longitude) <= 0.3) {
							nearSomePoint = true;
							break;

						} else {
							nearSomePoint = false;

						}
					}

					if (!nearSomePoint) {
						LatLng last = drawnPoints.get(drawnPoints.size() - 1);
						if (GeoUtils.distanceKm(last.latitude, last.longitude,
								pointsList.get(z).latitude, pointsList.get(z).longitude) <= 0.55) {
							stepCount++;

							mapCallback.addMarker(new LatLng(pointsList.get(z).latitude,
									pointsList.get(z).longitude), stepCount);

							markerCallback.addMarker(new LatLng(pointsList
									.get(z).latitude, pointsList.get(z).longitude),
									random.nextInt(500));
							drawnPoints.add(pointsList.get(z));

						} else {

							LatLng lastDrawn = new LatLng(last.latitude, last.longitude);
							LatLng farPoint = new LatLng(pointsList.get(z).latitude,
									pointsList.get(z).longitude);

							// A midpoint within 0.25 km of any drawn point is recorded in
							// drawnPoints but gets no marker.
							LatLng between = GeoUtils.findNearestMidpoint(
									lastDrawn, farPoint);

							for (int k = 0; k < drawnPoints.size(); k++) {

								if (GeoUtils.distanceKm(drawnPoints.get(k).latitude,
										drawnPoints.get(k).longitude, between.latitude,
										between.longitude) <= 0.25) {
									nearMidPoint = true;

									drawnPoints.add(between);
									break;

								} else {
									nearMidPoint = false;

								}
							}

							if (!nearMidPoint) {

								stepCount++;

								mapCallback.addMarker(between, stepCount);

								markerCallback.addMarker(between,
										random.nextInt(500));
								drawnPoints.add(between);
							}

						}
					}

					// Every decoded point joins the line whether or not it got a marker, and the
					// same growing options object is passed on each iteration.
					polyLineOption.add(point);

					mapCallback.addPolyline(polyLineOption);

				}
			} else {

				// Straight mode uses a wider line and passes thinned points to
				// polylineCallback.addPoint instead of placing numbered markers.
				polyLineOption = new PolylineOptions().width(5.0F).color(
						Color.parseColor("#00FFFF")).geodesic(true);

				LatLng start = new LatLng(pointsList.get(0).latitude, pointsList
						.get(0).longitude);

				polylineCallback.addPoint(start);

				drawnPoints.add(start);

				for (int z = 1; z < pointsList.size(); z++) {
					LatLng point = pointsList.get(z);

					// Iterate through drawn points and only add markers if they
					// are more than initial distance from each existing marker

					for (int k = 0; k < drawnPoints.size(); k++) {

						if (GeoUtils.distanceKm(drawnPoints.get(k).latitude,
								drawnPoints.get(k).longitude, pointsList.get(z).latitude,
								pointsList.get(z).longitude) <= 0.3) {
							nearSomePoint = true;
							break;

						} else {
							nearSomePoint = false;

						}
					}

					// The thresholds match the marker path: 0.3 km to skip, 0.55 km to accept
					// directly, otherwise a midpoint checked against 0.25 km.
					if (!nearSomePoint) {
						LatLng last = drawnPoints.get(drawnPoints.size() - 1);
						if (GeoUtils.distanceKm(last.latitude, last.longitude,
								pointsList.get(z).latitude, pointsList.get(z).longitude) <= 0.55) {
							LatLng farPoint = new LatLng(pointsList.get(z).latitude,
									pointsList.get(z).longitude);
							polylineCallback.addPoint(farPoint);
							drawnPoints.add(pointsList.get(z));

						} else {

							LatLng lastDrawn = new LatLng(last.latitude, last.longitude);
							LatLng farPoint = new LatLng(pointsList.get(z).latitude,
									pointsList.get(z).longitude);

							LatLng between = GeoUtils.findNearestMidpoint(
									lastDrawn, farPoint);

							for (int k = 0; k < drawnPoints.size(); k++) {

								if (GeoUtils.distanceKm(drawnPoints.get(k).latitude,
										drawnPoints.get(k).longitude, between.latitude,
										between.longitude) <= 0.25) {
									nearMidPoint = true;

									drawnPoints.add(between);
									break;

								} else {
									nearMidPoint = false;

								}
							}

							if (!nearMidPoint) {

								
								polylineCallback.addPoint(between);
								drawnPoints.add(between);

							}

						}

					}
					polyLineOption.add(point);

					polylineCallback.addPolyline(polyLineOption);
				}

			}
		} catch (JSONException e) {
			// Malformed responses are ignored
		}

	}
	
	

}
