package com.valrato.StaySecure;

/**
 * Error callback for the same request. Failures give the user no feedback.
 */
class VolleyErrorListener implements com.a.a.u {
	final ContactsFragment owner;

	VolleyErrorListener(ContactsFragment contactsFragment) {
		owner = contactsFragment;
	}

	// Errors are ignored
	@Override
	public void a(com.a.a.aa error) {
	    
	        
	}
}
