/*
 * Closes GeofenceManager's activity with the open_main/close_next transition; finishAfterDelay
 * posts it to run 5000 ms after a geofence is saved.
 */
package com.valrato.StaySecure;

class FinishActivityRunnable implements Runnable{

final GeofenceManager geofenceManager;

FinishActivityRunnable(GeofenceManager geofenceManager)
{
this.geofenceManager=geofenceManager;
}


@Override
public void run() {
	geofenceManager.activity.finish();
	geofenceManager.activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);

}

}
