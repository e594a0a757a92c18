/*
 * When a suggestion is picked, shows its "description" value in the field; each suggestion item
 * must be a HashMap.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        HashMap result = (HashMap) selectedItem;
        return (CharSequence) result.get("description");
    }

}
