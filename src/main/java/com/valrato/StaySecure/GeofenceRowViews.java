/*
 * Holds one list row's four text views, stored as the row's tag so recycled rows skip the view
 * lookups.
 */
package com.valrato.StaySecure;

import android.widget.TextView;

class GeofenceRowViews {
    TextView nameText;
    TextView descriptionText;
    TextView sourceText;
    TextView distanceText;
    
}
