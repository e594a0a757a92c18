/*
 * Shows the geofence info layout and, once it is set, wires its cancel view to a close listener
 * that was built with this activity when the object was created.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;


public class GeofenceInfoActivity extends Activity {
	
	View.OnClickListener closeListener = 
			new GeofenceInfoCloseListener(GeofenceInfoActivity.this);
	
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geofence_dialog_info);
        
        findViewById(R.id.cancel_geofenceDialogInfo)
        		.setOnClickListener(closeListener);

    }
    
   
}
