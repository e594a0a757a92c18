package com.valrato.StaySecure;

class LocationUpdateErrorListener  implements com.a.a.u{

	
	final LocationUpdateService locationUpdateService;

	LocationUpdateErrorListener(LocationUpdateService locationUpdateService)
	{
		this.locationUpdateService=locationUpdateService;
	}
	
	
	 @Override
		public void a(com.a.a.aa error) {
		 locationUpdateService.handleError(error, "sendLocationUpdate");
		Toaster.showToast(locationUpdateService.context,"Location Updated - Error");
		 if (locationUpdateService.prefs.getBoolean("userInTrouble", false)) {
				if (MapActivity.locationText!=null) {
					MapActivity.locationText.setText("Error Updating Location !\nRetrying...");
				}	
			}
		locationUpdateService.stopSelf();
		}
}
