/*
 * Shows a fast-scrolling indexed list of countries with their dialling codes for the user to pick.
 * loadCountries pairs the "countries" and "codes" string arrays by index into StringPair items,
 * which CountryListAdapter displays. Taps go to a CountryCodeClickListener built with this
 * activity at field initialisation. Up and Back close the screen with the same reverse transition
 * used by the other screens.
 */
package com.valrato.StaySecure;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrato.StaySecure.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryCode extends Activity{
	public static final String TAG = SelectCountryCode.class.getSimpleName();
	SharedPreferences userPrefs;
	SharedPreferences.Editor prefsEditor;
	IndexableListView countryList;
	private ArrayAdapter<StringPair> adapter;
	private List<StringPair> countries = new ArrayList<StringPair>();
	AbsListView.OnScrollListener scrollListener=new ActionBarScrollListener(this);

    AdapterView.OnItemClickListener itemClickListener=new CountryCodeClickListener(this);

	/**
	 * getActionBar needs API level 11 or above.
	 */
	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countrycode_layout);
	     Log.i(TAG, "SelectCountryCode loaded");
	     countryList=(IndexableListView)findViewById(R.id.countrycodeList);
	     
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Select Country Code");

		int actionBarTitle=this.getResources().getIdentifier("action_bar_title", "id", "android");
		TextView actionBarTextView=(TextView)findViewById(actionBarTitle);
		if(actionBarTextView!=null)
		{
			actionBarTextView.setTextSize(20);
			actionBarTextView.setTextColor(Color.parseColor("#ffffff"));
		}

		userPrefs=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		
		//Loading the ListView
		adapter=new CountryListAdapter(this, loadCountries(), getApplicationContext());
		countryList.setAdapter(adapter);
		countryList.setOnItemClickListener(itemClickListener);
		countryList.setFastScrollEnabled(true);

	}
	

    /**
     * Appends to the countries field, which starts empty on each new instance. Name i is paired
     * with code i, so codes needs at least as many entries as countries; otherwise the loop
     * throws, and extra codes are ignored.
     */
    private List<StringPair> loadCountries(){
        String[] countryNames = getResources().getStringArray(R.array.countries);
        String[] countryCodes = getResources().getStringArray(R.array.codes);
        for(int i=0; i < countryNames.length; i++)
            countries.add(new StringPair(countryNames[i], countryCodes[i]));

        return countries;
    }
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Up finishes the screen and plays the reverse transition instead of navigating to a
    	// parent activity.
    	if(item.getItemId()==android.R.id.home)
		{
			finish();
			overridePendingTransition(R.anim.open_main, R.anim.close_next);
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}
    
    @Override
	public void onBackPressed() {
		// super finishes the activity; the transition set afterwards still applies to the exit.
		super.onBackPressed();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
