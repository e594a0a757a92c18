/*
 * Passes each change in the search box text to the contact adapter's filter, so the list narrows
 * as the user types; submitting the query adds nothing more.
 */
package com.valrato.StaySecure;

import android.widget.SearchView.OnQueryTextListener;

class ContactSearchQueryListener implements OnQueryTextListener {
    final selectContactActivity activity;

    ContactSearchQueryListener(selectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.contactAdapter.getFilter().filter(newText);
        return true;
    }
}
