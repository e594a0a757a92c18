/*
 * Start screen: when the device already holds a GCM registration, a stored GcmRegID is present and
 * no feature tour was requested, it forwards to the main screen, or to the in-trouble screen if
 * userInTrouble is set, and finishes. Otherwise it shows a five-page image tour with a circle
 * indicator, and gotoRegisterActivity leads on to registration. Back steps through the pages
 * before leaving.
 */
package com.valrato.StaySecure;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

public class ViewPagerActivity extends android.support.v4.app.FragmentActivity {

	private static final String TAG = ViewPagerActivity.class.getSimpleName();
	private ViewPager viewPager;
	private android.support.v4.view.PagerAdapter pagerAdapter;
	private SharedPreferences prefs;
	int[] pageImages;
	CirclePageIndicator indicator;
	Button getStartedButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("Test", "Oncreate");

		ActionBar ab = getActionBar();
		ab.hide();

		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// All three must hold to skip the tour: a GCM registration id, a non-empty stored
		// GcmRegID, and featureTour not set.
		if (com.google.android.gcm.GCMRegistrar.getRegistrationId(this) != null
				&& !prefs.getString("GcmRegID", "").isEmpty()
				&& !prefs.getBoolean("featureTour", false)) {
			if(!prefs.getBoolean("userInTrouble", false)) {
				Intent mainActivityIntent = new Intent(this, MainActivity.class);
				// CLEAR_TASK with NEW_TASK makes the target the only activity in a fresh task.
				mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mainActivityIntent);
			}else{
				Intent i=new Intent(this,UserInTroubleActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			// Finishing here means this screen never lays out its views in the forwarding branch.
			finish();
		} else {
			setContentView(R.layout.activity_viewpager);
			getStartedButton = (Button) findViewById(R.id.getStarted);

			int action_bar_title = getResources().getIdentifier(
					"action_bar_title", "id", "android");
			TextView action_bar_title_textView = (TextView) findViewById(action_bar_title);
			// The framework title view is looked up by name, so it is only styled when found.
			if (action_bar_title_textView != null) {
				action_bar_title_textView.setTextSize(20);
				action_bar_title_textView.setTextColor(Color.parseColor("#ffffff"));
			}
			
			// Array order is page order; the adapter receives this activity twice plus the images.
			pageImages = new int[] { R.drawable.one, R.drawable.two,
					R.drawable.three, R.drawable.four, R.drawable.five };
			viewPager = (ViewPager) findViewById(R.id.pager);
			pagerAdapter = new ImagePagerAdapter(this,this, pageImages);
			viewPager.setAdapter(pagerAdapter);

			if (viewPager != null) {
				indicator = (CirclePageIndicator) findViewById(R.id.indicator);
				indicator.setViewPager(viewPager);
				// Radius 8dp and stroke 2dp are converted to pixels; at density 2.0 that is a 16px
				// radius and 4px stroke.
				final float density = getResources().getDisplayMetrics().density;
				indicator.setRadius(8 * density);
				// In ARGB this page colour has alpha 0, so unselected circles have a transparent
				// fill.
				indicator.setPageColor(0x000000FF);
				indicator.setFillColor(Color.parseColor("#fbd14f"));
				indicator.setStrokeColor(Color.BLACK);
				indicator.setStrokeWidth(2 * density);
				indicator.setOnPageChangeListener(pageChangeListener);
			}
		}
	}
	
	/**
	 * Field initialisers run during construction, before onCreate, so the listener exists when the
	 * indicator is set up.
	 */
	android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new ViewPagerPageChangeListener(this);

	public void gotoRegisterActivity(View view) {
		Intent i = new Intent(this, RegisterActivity.class);
		startActivity(i);
		// Finishing means Back from registration does not return to the tour.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Page 0 leaves the activity; any later page moves back one page instead.
		if (viewPager.getCurrentItem() == 0) {
			// If the user is currently looking at the first step, allow the
			// system to handle the
			// Back button. This calls finish() on this activity and pops the
			// back stack.
			super.onBackPressed();
		} else {
			// Otherwise, select the previous step.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		}
	}

}
