/*
 * Handles the three buttons of the geofence service dialog. Close re-posts the "Geofence Service
 * Active" notification, stop opens the geofence editor, and get help starts CounterActivity in a
 * fresh task and re-posts the notification. Each branch dismisses the dialog and finishes the
 * activity.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.view.View;

class GetHelpOrStopGeofenceClickListener implements View.OnClickListener {
	final GetHelpOrStopGeofenceService service;

	GetHelpOrStopGeofenceClickListener(GetHelpOrStopGeofenceService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelDialogBtn:
			service.dialog.dismiss();
			service.finish();
			GetHelpOrStopGeofenceService.showNotification(service
					.getApplicationContext(), "Geofence Service Active");
			break;
		case R.id.StopGeofenceServiceBtn:
			service.dialog.dismiss();
			service.finish();
			service.openGeofenceEditor();
			break;

		case R.id.getHelpBtn:
			Intent intent = new Intent(service.getApplicationContext(), CounterActivity.class);
			// CLEAR_TASK takes effect only together with NEW_TASK, so the counter screen starts as
			// the only activity in its task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(intent);
			service.finish();
			GetHelpOrStopGeofenceService.showNotification(service
					.getApplicationContext(), "Geofence Service Active");
			service.dialog.dismiss();
			break;
		}

	}
}
