/*
 * Caches one contact row's name, number and photo views; PhoneContactsAdapter stores it as the row
 * view's tag.
 */
package com.valrato.StaySecure;

import android.widget.ImageView;
import android.widget.TextView;

// Our viewholder. Regular viewholders keep track of child nodes of a parent layout
class PhoneContactViewHolder {
    /**
     * Filled once per inflated row and reused when the row is recycled.
     */
    TextView name;
    TextView number;
    ImageView image;
}
