/*
 * Start/stop toggle for the TrackMe feature, with the branch chosen by the trackMeServiceStarted
 * flag in activity.prefs. Both branches first require an enabled location provider and an
 * available network, and show a dialog otherwise. Starting fills the activity's five option slots
 * and the static TrackMeFragment.selectedNumbers from the selected contacts, saves that list,
 * starts StaySecureLocationService, calls setTrackMeContacts and createEntryInTrackMe, and sets
 * the flag. Stopping removes stored tracking keys, stops the service, calls notifyTrackMeContacts,
 * cancels the TrackMeUpdateLocationService alarm, clears the flag and restarts MainActivity in a
 * fresh task.
 */
package com.valrato.StaySecure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.Gson;

import java.util.ArrayList;

class TrackMeButtonListener implements android.view.View.OnClickListener {
    final VictimTracMeActivity activity;

    TrackMeButtonListener(VictimTracMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // The provider list is turned into its string form and searched for gps; if a gps
            // provider exists it must be enabled, and otherwise the network provider must be.
            if ((locationManager.getAllProviders() + "").contains("gps")) {
                if (!locationManager.isProviderEnabled("gps")) {
                    activity.showGpsDialog();
                    return;
                }
            } else if (!locationManager.isProviderEnabled("network")) {
                activity.showGpsDialog();
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // This check runs before both branches, so stopping tracking also needs a network
        // connection.
        if (!(new NetworkConnectivityChecker(activity.getApplicationContext())).isNetworkAvailable()) {
            AlertDialogManager alertDialogManager = new AlertDialogManager();
            Context context = activity.getApplicationContext();
            String title = activity.getString(R.string.no_internert_connection);
            String message = activity.getString(R.string.no_interent_message);
            String positiveText = activity.getString(R.string.settings);
            String negativeText = activity.getString(R.string.cancel);
            alertDialogManager.showDialog(context, title, message, positiveText, negativeText, false);
            return;
        }
        // The shared static list is replaced on every click, including stop, so numbers from an
        // earlier start are dropped.
        TrackMeFragment.selectedNumbers = new ArrayList<String>();
        if (!activity.prefs.getBoolean("trackMeServiceStarted", false)) {
            // Put each selected contact into the first of the five slots still free
            for (int i = 0; i < activity.contacts.size(); i++) {
                // Example: if options 1 and 2 already hold numbers, the first selected contact
                // lands in option 3 and becomes the first entry of selectedNumbers; once all five
                // slots are taken, further selected contacts are skipped.
                if (activity.contacts.get(i).isSelected()) {
                    if (activity.selectedOption1.equals("Not Selected")) {
                        activity.selectedOption1 = activity.contacts.get(i).getNumber();
                        TrackMeFragment.selectedNumbers.add(activity.selectedOption1);
                    } else if (activity.selectedOption2.equals("Not Selected")) {
                        activity.selectedOption2 = activity.contacts.get(i).getNumber();
                        TrackMeFragment.selectedNumbers.add(activity.selectedOption2);
                    } else if (activity.selectedOption3.equals("Not Selected")) {
                        activity.selectedOption3 = activity.contacts.get(i).getNumber();
                        TrackMeFragment.selectedNumbers.add(activity.selectedOption3);
                    } else if (activity.selectedOption4.equals("Not Selected")) {
                        activity.selectedOption4 = activity.contacts.get(i).getNumber();
                        TrackMeFragment.selectedNumbers.add(activity.selectedOption4);
                    } else if (activity.selectedOption5.equals("Not Selected")) {
                        activity.selectedOption5 = activity.contacts.get(i).getNumber();
                        TrackMeFragment.selectedNumbers.add(activity.selectedOption5);
                    }
                }
            }

            // The size counts only slots filled on this click, so when all five options were
            // already set the toast appears even with contacts selected.
            if (TrackMeFragment.selectedNumbers.size() == 0) {
                Toast.makeText(activity.getApplicationContext(), "Please select at least one contact to use this feature.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (activity.prefs.getBoolean("singleUser", false)) {
                // The banner uses the first entry of the contact list.
                activity.userNameText.setText(activity.contacts.get(0).getName() + "\nwill track you now.");
            }
            // The camera moves only once a location is known; zoom 18 and a tilt of 67 degrees
            // give a close, angled view.
            if (activity.latestLatLng != null) {
                com.google.android.gms.maps.model.CameraPosition.Builder builder = new com.google.android.gms.maps.model.CameraPosition.Builder();
                CameraPosition position = builder.target(activity.latestLatLng).zoom(18.0F).tilt(67.0F).build();
                activity.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(position));
            }
            Intent intent = new Intent(activity.getApplicationContext(), StaySecureLocationService.class);
            activity.getApplicationContext().startService(intent);
            Gson gson = new Gson();
            // Editor for Trackme Array
            activity.editor = TrackMeFragment.trackMePrefs.edit();
            String selectedListJson = gson.toJson(TrackMeFragment.selectedNumbers);
            // The list is stored as a JSON array string under selectedTrackMeList in the
            // fragment's own preferences, not in activity.prefs; commit writes synchronously.
            activity.editor.putString("selectedTrackMeList", selectedListJson).commit();
            // All five slots are passed, including any that still hold Not Selected.
            activity.setTrackMeContacts(activity.selectedOption1, activity.selectedOption2, activity.selectedOption3, activity.selectedOption4, activity.selectedOption5);
            activity.trackMeSender.createEntryInTrackMe();
            VictimTracMeActivity.showNotification(activity.getApplicationContext(), "TrackMe Service Started");
            // Editor for ShardPreferences
            android.content.SharedPreferences.Editor editor = activity.prefs.edit();
            // The flag is set only after the earlier steps, so an exception before here leaves the
            // next click on the start branch.
            editor.putBoolean("trackMeServiceStarted", true);
            editor.commit();
            activity.startStopButton.setText("STOP");
            Drawable stopDrawable = activity.getApplicationContext().getResources().getDrawable(R.drawable.oval_trackme_btn_stop);
            view.setBackground(stopDrawable);
            // The list view may not exist yet, so it is touched only when the static reference is
            // set.
            if (TrackMeFragment.contactListView != null) {
                // CHOICE_MODE_NONE freezes the contact selection while tracking runs.
                TrackMeFragment.contactListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
        } else {
            // Editor removing dupSelectedTrackMeContacts from ShardPreferences
            SharedPreferences.Editor editor = activity.prefs.edit();
            // The selection, tracker number and single-user keys are removed before the service is
            // stopped.
            editor.remove("dupSelectedTrackMeContacts").commit();
            editor.remove("trackerNumber").commit();
            editor.remove("singleUser").commit();
            // Multi-select is restored so contacts can be chosen again, undoing the
            // CHOICE_MODE_NONE set when tracking started.
            if (TrackMeFragment.contactListView != null) {
                TrackMeFragment.contactListView.invalidateViews();
                // Multiple modal choice mode
                TrackMeFragment.contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

            }
            Intent intent = new Intent(activity.getApplicationContext(), StaySecureLocationService.class);
            activity.getApplicationContext().stopService(intent);
            activity.startStopButton.setText("START");
            Drawable startDrawable = activity.getApplicationContext().getResources().getDrawable(R.drawable.oval_trackme_btn_start);
            view.setBackground(startDrawable);
            // notifyTrackMeContacts is called only after the service stop and the button reset.
            activity.notifyTrackMeContacts();
            Intent updateIntent = new Intent(activity.getApplicationContext(), TrackMeUpdateLocationService.class);
            Context appContext = activity.getApplicationContext();
            // AlarmManager.cancel removes alarms whose PendingIntent matches this intent and
            // request code 0, so these must equal the values used when the alarm was set.
            PendingIntent pendingIntent = PendingIntent.getService(appContext, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            VictimTracMeActivity.cancelNotification(activity.getApplicationContext(), 1000);
            SharedPreferences.Editor stateEditor = activity.prefs.edit();
            stateEditor.putBoolean("trackMeServiceStarted", false);
            // Clearing the flag and removing the stored location list happen in one commit.
            stateEditor.remove("trackMeLocationArrayList");
            stateEditor.commit();
            Intent mainIntent = new Intent(activity.getApplicationContext(), MainActivity.class);
            // CLEAR_TASK together with NEW_TASK discards the current task, so Back does not return
            // to this screen.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mainIntent);
        }
    }
}
