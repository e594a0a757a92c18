/*
 * Caches a row's child views; dirty makes the adapter inflate a fresh row.
 */
package com.valrato.StaySecure;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	TextView nameView;
	TextView numberView;
	ImageView photoView;
    public boolean dirty;

}
