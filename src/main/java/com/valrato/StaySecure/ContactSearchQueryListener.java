package com.valrato.StaySecure;

import android.support.v7.widget.o;

class ContactSearchQueryListener implements o {
    final selectContactActivity activity;

    ContactSearchQueryListener(selectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(String query) {
        return false;
    }

    @Override
    public boolean b(String newText) {
        // Filters on every text change; empty text restores the full contact snapshot.
        activity.contactAdapter.getFilter().filter(newText);
        return true;
    }
}
