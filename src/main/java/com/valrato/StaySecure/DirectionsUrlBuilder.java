/*
 * Turns an origin and a destination coordinate pair into a Google Maps Directions web service
 * request URL that asks for JSON driving routes, including alternative routes.
 */
package com.valrato.StaySecure;

public class DirectionsUrlBuilder {
	public static String buildDirectionsUrl(double userLatitude, double userLongitude, double destinationLatitude, double destinationLongitude) {
		String userLatitudeString = Double.toString(userLatitude);
		String userLongitudeString = Double.toString(userLongitude);
		String destinationLatitudeString = Double.toString(destinationLatitude);
		String destinationLongitudeString = Double.toString(destinationLongitude);
		// For example (1.5, 2.0, 3.25, 4.0) gives origin=1.5,2.0&destination=3.25,4.0;
		// Double.toString writes magnitudes under 0.001 in E notation, such as 1.0E-4.
		String url = "http://maps.googleapis.com/maps/api/directions/"+"json?"+ "origin=" + userLatitudeString+ "," + userLongitudeString + "&" + "destination="
				+ destinationLatitudeString+ "," + destinationLongitudeString + "&" + "sensor=false&mode=driving&alternatives=true";
		
		
		return url;
		
	}

}
