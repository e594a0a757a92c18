package com.valrato.StaySecure;

import com.a.a.v;

import org.json.JSONException;
import org.json.JSONObject;

// JSON listener for storing participant info.
class StoreInfoResponseListener2 implements v<JSONObject> {

	final VictimManager service;

	StoreInfoResponseListener2(VictimManager service) {
		this.service = service;
	}

	@Override
	public void a(JSONObject response) {
		try {
			// "tableExists" is read first and takes precedence over "sr". If that key is absent,
			// the JSON error skips every toast, even on success.
			if (response.getString("tableExists").contains("Does not exists")) {
				Toaster.showDebugToast(VictimManager.context, "Victim is safe");
			} else if (response.getString("sr").contains("Success")) {
				Toaster.showDebugToast(VictimManager.context,
						"Info stored on server: " + response.getString("result")
								+ "\n" + response.getString("sr"));
			} else {
				Toaster.showDebugToast(VictimManager.context,
						"Info stored on server: \n" + response.getString("sr"));
			}
		} catch (JSONException e) {
			AppLog.logDebug("VictimStuff",
					"storeParticipantsInfo: Catch Statement");
			e.printStackTrace();
		}

	}
}
