/*
 * Volley error callback for the free-SMS request: it logs through the service, then shows a retry
 * notice on the victim's map page.
 */
package com.valrato.StaySecure;

class SendSmsErrorListener implements com.android.volley.Response.ErrorListener {

	final SendSmsService service;

	SendSmsErrorListener(SendSmsService service) {
		this.service = service;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		// The label names the request in the service's log line.
		service.logSmsError(error, "sendFreeSms");
		// The alarm starts the service again in 5 minutes
		if (VictimMapStatusViews.smsText != null)
			VictimMapStatusViews.smsText.setText("Problem sending SMS to emergency contacts !\nRetrying...");
	}
}
