/*
 * Plain holder of a name and a coordinate pair. Unset coordinates read back as 0.0 and an unset
 * name as null, and the getters box the doubles as Double.
 */
package com.valrato.StaySecure;

public class LocationData {
	private String name;
	private double latitude, longitude;

	public void setName(String name) {
		this.name = name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return this.name;
	}

	public Double getLatitude() {
		return this.latitude;
	}

	public Double getLongitude() {
		return this.longitude;
	}
}
