/*
 * Lets the user join a help session for someone in trouble, either at once or after they respond.
 * onCreate reads two preference files, "userInfo" and "victimInfo". When the "emcOfVictim" flag is
 * set, it posts the participation, sends a "Joined the session" message and clears the flag.
 * Otherwise it builds a dialog and shows a layout whose accept, decline and cancel views get
 * listeners built with this activity. submitParticipation sends the user and victim fields as a
 * POST through the shared request queue, and showRequestError reports a failed request as a debug
 * toast plus a log line.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import com.android.volley.Request.Method;

public class ParticipationCheck extends Activity {
	Context context;
	SharedPreferences userPrefs,victimPrefs;
	Button acceptButton,declineButton;
	ImageView cancelImage;
	Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		userPrefs=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		victimPrefs=getSharedPreferences("victimInfo", Context.MODE_PRIVATE);
		
		// The flag is read with a default of false, so a missing key always takes the prompt path
		// rather than joining silently.
		if(userPrefs.getBoolean("emcOfVictim", false))
		{
			submitParticipation();
			new MessageSender(context,victimPrefs.getString("VictimName", ""),"Joined the session",userPrefs.getString("Image","0"));
			// Clearing the flag after joining means the next launch asks the user again instead of
			// joining a second time.
			SharedPreferences.Editor editor=userPrefs.edit();
			editor.putBoolean("emcOfVictim", false);
			editor.commit();
		}
		else
		{
			AlertDialog builder=new AlertDialog.Builder(this).create();
			builder.setTitle("From StaySecure: \nSomeone in trouble");
			builder.setMessage("Some one near you is in trouble. Would you like to help?");
			builder.setIcon(R.drawable.ic_launcher);
			
				
			builder.setButton("Participate", new JoinConfirmListener(this));

			builder.setButton2("Decline", new LeaveConfirmListener(this));
			
			
			setContentView(R.layout.activity_participation_check);
			acceptButton=(Button)findViewById(R.id.participate_accept);
			declineButton=(Button)findViewById(R.id.participate_decline);
			cancelImage=(ImageView)findViewById(R.id.cancel_participate_check);
			
			acceptButton.setOnClickListener(new JoinClickListener(this));
			declineButton.setOnClickListener(new LeaveClickListener(this));
			
			cancelImage.setOnClickListener(new CloseClickListener(this));
			
			
		}
	}

	
	//This Method submits user participation information to server
	final void submitParticipation()
	{
		String url=getString(R.string.storeparticipants1);
		// Any key missing from either preference file is sent as an empty string, not left out of
		// the map.
		Map<String,String> params=new HashMap<String,String>();
		params.put("Name",userPrefs.getString("Name", ""));
		params.put("SimID",userPrefs.getString("SimID", ""));
		params.put("GcmRegID",userPrefs.getString("GcmRegID", ""));
		params.put("Location",userPrefs.getString("Location", ""));
		params.put("VictimSessionID",victimPrefs.getString("VictimSessionID", ""));
		params.put("VictimName",victimPrefs.getString("VictimName", ""));
		
		// The request runs asynchronously, so this method returns before the server answers; the
		// outcome reaches the listeners, which are built with this activity.
		JsonObjectRequest request=new JsonObjectRequest(Method.POST, url, params, new StoreInfoResponseListener(this), new StoreInfoErrorListener(this));
		AppController.getInstance().addToRequestQueue(request);
	}
	
	
	/**
	 * logTag prefixes both the toast and the log line, so failures from different requests can be
	 * told apart.
	 */
	final void showRequestError(com.android.volley.VolleyError error,String logTag)
	{
		Toaster.showDebugToast(context, logTag+"\n"+context.getString(R.string.toast_debug_server_error));
		Logger.logDebug("ParticipationCheck", logTag+": "+error.toString());
	}
	
	@Override
	protected void onPause() {
	
		super.onPause();
	}


	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}
}
