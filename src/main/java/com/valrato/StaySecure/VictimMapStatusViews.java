/*
 * Writers run outside the page, so each one checks for null first.
 */
package com.valrato.StaySecure;

import android.widget.TextView;

/**
 * Holds the SMS and location status lines of the victim's map page; SafeMapFragment assigns them.
 */
public class VictimMapStatusViews {
	public static TextView smsText, locationText;
}
