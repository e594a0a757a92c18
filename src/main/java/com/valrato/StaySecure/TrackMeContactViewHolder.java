/*
 * Plain holder for one contact row's name, number and image views.
 */
package com.valrato.StaySecure;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views kept in the row's tag, so reused rows skip findViewById.
 */
class TrackMeContactViewHolder {
    TextView name;
    TextView number;
    ImageView image;
}
