/*
 * No-op Volley success callback; the fragment reference is stored but never read, so a finished
 * upload changes nothing on screen.
 */
package com.valrato.StaySecure;

import org.json.JSONObject;

/**
 * Success callback for a fragment request. The response body is not used.
 */
class UploadContactsResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final ContactsFragment owner;

	UploadContactsResponseListener(ContactsFragment contactsFragment) {
		owner = contactsFragment;
	}

	// The response is ignored
	@Override
	public void onResponse(JSONObject response) {
    
	}

}
