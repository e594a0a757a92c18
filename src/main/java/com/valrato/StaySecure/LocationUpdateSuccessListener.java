/*
 * Volley success callback for a location upload that reads the "sr" field of the JSON reply. On
 * success it logs, shows a toast, sets the victim map status text when userInTrouble is true, and
 * stops the service.
 */
package com.valrato.StaySecure;

import org.json.JSONException;
import org.json.JSONObject;

 class LocationUpdateSuccessListener  implements com.android.volley.Response.Listener<JSONObject>{

	final LocationUpdateService locationUpdateService;

	LocationUpdateSuccessListener(LocationUpdateService locationUpdateService)
	{
		this.locationUpdateService=locationUpdateService;
	}
	
	 @Override
		public void onResponse(JSONObject response) {
		 try {
			 // getString throws JSONException when "sr" is missing, which sends control to the
			 // catch below.
			 String sr=response.getString("sr");
		 
		 // A reply whose "sr" lacks "Success" changes nothing, and the service is not stopped.
		 if (sr.contains("Success")) {
		    	Logger.logDebug(LocationUpdateService.TAG, "Location Updated Sucessfully");
		    	Toaster.showToast(locationUpdateService.context,"Location Updated Sucessfully");
		    	if (locationUpdateService.prefs.getBoolean("userInTrouble", false)) {
					if (VictimMapStatusViews.locationText!=null) {
						VictimMapStatusViews.locationText.setText("Location tracker started !");
					}
					
				}
		    	locationUpdateService.stopSelf();
		    }
		}catch (JSONException e) {
			e.printStackTrace();
			Toaster.showToast(locationUpdateService.context,"Location Updated - Catch");
			if (locationUpdateService.prefs.getBoolean("userInTrouble", false)) {
				if (VictimMapStatusViews.locationText != null)
					VictimMapStatusViews.locationText.setText("Could not updated location!\nRetrying...");
			}
			locationUpdateService.stopSelf();
		}
			
		
		}
	}//end of class
