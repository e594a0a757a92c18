/*
 * Volley error callback for a location upload. It passes the error to handleError with its request
 * name, shows an error toast, and updates the victim map status text when the userInTrouble
 * preference is true. It then stops the service.
 */
package com.valrato.StaySecure;

class LocationUpdateErrorListener  implements com.android.volley.Response.ErrorListener{

	
	final LocationUpdateService locationUpdateService;

	LocationUpdateErrorListener(LocationUpdateService locationUpdateService)
	{
		this.locationUpdateService=locationUpdateService;
	}
	
	
	 @Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
		 locationUpdateService.handleError(error, "sendLocationUpdate");
		Toaster.showToast(locationUpdateService.context,"Location Updated - Error");
		 if (locationUpdateService.prefs.getBoolean("userInTrouble", false)) {
				// locationText is a static view that can be null, so it is checked before use.
				if (VictimMapStatusViews.locationText!=null) {
					VictimMapStatusViews.locationText.setText("Error Updating Location !\nRetrying...");
				}	
			}
		locationUpdateService.stopSelf();
		}
}
