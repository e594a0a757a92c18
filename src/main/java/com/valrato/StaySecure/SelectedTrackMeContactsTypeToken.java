/*
 * Gives Gson the List<Contacts> type for a stored contact selection; the activity reference is
 * kept but not read here.
 */
package com.valrato.StaySecure;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The subclass captures List<Contacts>, so Gson can read the generic type at runtime.
 */
class SelectedTrackMeContactsTypeToken extends TypeToken<List<Contacts>>
{
    final VictimTracMeActivity activity;

    SelectedTrackMeContactsTypeToken(VictimTracMeActivity activity)
    {
        this.activity = activity;
    }
}
