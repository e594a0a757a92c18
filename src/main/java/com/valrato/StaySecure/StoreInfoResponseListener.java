/*
 * Handles the server's reply to storing participant info and picks one of three outcomes. If
 * "tableExists" reports a missing table, ToastCountdownTimer shows a custom toast every second for
 * five seconds and then ends the process. If "sr" contains "Success", the participant flag is
 * committed and UserIsParticipantActivity replaces the task. Any other reply only shows a debug
 * toast.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class StoreInfoResponseListener implements com.android.volley.Response.Listener<JSONObject> {
	final ParticipationCheck participationCheck;
	StoreInfoResponseListener(ParticipationCheck participationCheck){
		this.participationCheck = participationCheck;
	}
	@Override
	public void onResponse(JSONObject response) {
		try {
			// getString throws JSONException when a key is absent. A reply without "tableExists"
			// therefore goes to the catch, which logs and finishes, even if "sr" is present.
			if (response.getString("tableExists").contains("Does not exists")) {
				// table doesn't exist
				View customToastView = participationCheck.getLayoutInflater().inflate(
						R.layout.custom_toast,
						(ViewGroup) participationCheck.findViewById(R.id.root));
				// set the text in the view
				TextView tv = (TextView) customToastView
						.findViewById(R.id.toast_textView);
				tv.setTextColor(Color.parseColor("#02B294"));
				participationCheck.toast = new Toast(participationCheck.getApplicationContext());
				participationCheck.toast.setGravity(Gravity.CENTER_VERTICAL, 0,
						0);
				participationCheck.toast.setDuration(Toast.LENGTH_LONG);
				participationCheck.toast.setView(customToastView);
				// 5000 ms with 1000 ms ticks shows the toast about five times before onFinish
				// runs.
				new ToastCountdownTimer(this, 5000, 1000).start();
			} else if (response.getString("sr").contains("Success")) {
				String result = response.getString("result");
				Toaster.showDebugToast(participationCheck.context, "Info stored on server: " + result +
						"\n" + response.getString("sr"));
				SharedPreferences.Editor editor = participationCheck.userPrefs.edit();
				editor.putBoolean("userIsParticipant", true);
				editor.commit();

				Intent intent = new Intent(participationCheck.context, UserIsParticipantActivity.class);
				// CLEAR_TASK together with NEW_TASK clears the current task before the new
				// activity starts, so Back cannot return to ParticipationCheck.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				participationCheck.startActivity(intent);
				participationCheck.finish();
			} else {
				Toaster.showDebugToast(participationCheck.context, "Info stored on server: \n" + 
						response.getString("sr"));	
			}
		} catch (JSONException e) {
			Logger.logDebug("ParticipationCheck", "storeParticipantsInfo: Catch Statement");
			e.printStackTrace();
			participationCheck.finish();
		}
	}
}
