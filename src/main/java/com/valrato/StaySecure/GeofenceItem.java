/*
 * Stores three strings given at construction and returns each unchanged from its getter. The
 * fields are package-visible, so other classes may also change them.
 */
package com.valrato.StaySecure;

/**
 * One saved geofence row: its name, "source/description" text and route distance.
 */
class GeofenceItem {
	String name, description, distance;

	GeofenceItem(String name, String description, String distance) {
		this.name = name;
		this.description = description;
		this.distance = distance;
	}

	String getName() {
		return name;
	}

	String getDescription() {
		return description;
	}

	String getDistance() {
		return distance;
	}
}
