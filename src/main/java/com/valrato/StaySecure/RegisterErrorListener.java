/*
 * Handles a failed registration request from DeviceRegistrar. It removes the stored GcmRegID,
 * hides the saving progress on selectContactActivity, deletes the saved contact lists when
 * numberlist exists, and shows a long error toast.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

class RegisterErrorListener implements com.android.volley.Response.ErrorListener {
    private final Context context;

    RegisterErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        // Relies on DeviceRegistrar's static preference fields, which sendRegistrationRequest
        // assigns before queuing the request that leads here.
        DeviceRegistrar.userInfoPrefs.edit().remove("GcmRegID").commit();
        SharedPreferences.Editor editor = DeviceRegistrar.contactPrefs.edit();

        selectContactActivity.savingProgressLayout.setVisibility(View.GONE);

        if (DeviceRegistrar.contactPrefs != null && DeviceRegistrar.contactPrefs.contains("numberlist")) {
            editor.remove("numberlist").commit();
            editor.remove("namelist").commit();
            editor.remove("imagelist").commit();
        }

        Toast.makeText(context, "Error while registration. Please try again later.", Toast.LENGTH_LONG).show();
    }
}
