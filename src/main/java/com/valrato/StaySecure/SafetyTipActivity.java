/*
 * Shows the safety tips stored as JSON under "safetyMessages" in "userInfo" as an expandable list.
 * onCreate sets up the action bar, parses the JSON with Gson using the type from
 * SafetyTipActivityTypeToken, and copies each parsed SafetyMessage into the tips field. It then
 * sets a SafetyTipAdapter built with this activity. Leaving by Up or Back finishes the screen with
 * the reverse transition.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SafetyTipActivity extends android.support.v4.app.FragmentActivity {

	ExpandableListView tipsList;
	ArrayList<SafetyMessage> tips;
	SharedPreferences userPrefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_tips);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Safety Tips");
		
		int actionBarTitle=this.getResources().getIdentifier("action_bar_title", "id", "android");
		TextView actionBarTextView=(TextView)findViewById(actionBarTitle);
		if(actionBarTextView!=null)
		{
			actionBarTextView.setTextSize(20);
			actionBarTextView.setTextColor(Color.parseColor("#ffffff"));
		}
		
		
		userPrefs=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		tipsList=(ExpandableListView)findViewById(R.id.safety_tips_expandableListView);
		tips=new ArrayList<SafetyMessage>();
		// When the key is absent or parsing fails, tips stays empty. A stored empty string makes
		// fromJson return null, and the exception at size() is caught the same way.
		if(userPrefs.contains("safetyMessages"))
		{
			try
			{
				Type safetyTipArrayType=new SafetyTipActivityTypeToken(this).getType();
				com.google.gson.Gson gsonInstance=new com.google.gson.Gson();
				List<SafetyMessage> safetyMessageList=gsonInstance.fromJson(userPrefs.getString("safetyMessages", ""), safetyTipArrayType);
				for(int i=0;i<safetyMessageList.size();i++)	//looping over each safety message object
				{
					SafetyMessage sm=safetyMessageList.get(i);
					// Only the title, timestamp and message are carried over into fresh objects.
					SafetyMessage newMessage=new SafetyMessage();
					newMessage.setTitle(sm.getTitle());
	    			newMessage.setTimestamp(sm.getTimestamp());
	    			newMessage.setMessage(sm.getMessage());
	    			tips.add(newMessage);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		// The adapter is set on every path, even when no tips were loaded.
		tipsList.setAdapter(new SafetyTipAdapter(this));
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		if(item.getItemId()==android.R.id.home)
		{
			// Finishing, then overriding the transition, plays the reverse of the forward
			// animation; Back does the same.
			finish();
			overridePendingTransition(R.anim.open_main, R.anim.close_next);
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onBackPressed() {
		// super already finishes the activity; the transition call that follows sets the exit
		// animation.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
