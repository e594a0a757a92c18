/*
 * No-op Volley error callback; the fragment reference is stored but never read, and a failed
 * upload leaves no trace.
 */
package com.valrato.StaySecure;

/**
 * Error callback for the same request. Failures give the user no feedback.
 */
class UploadContactsErrorListener implements com.android.volley.Response.ErrorListener {
	final ContactsFragment owner;

	UploadContactsErrorListener(ContactsFragment contactsFragment) {
		owner = contactsFragment;
	}

	// Errors are ignored
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
	    
	        
	}
}
