/*
 * Shows the same five-page image tour as a closable screen, with no check for registration and a
 * visible cancel icon. The indicator is set up as on the start screen, and goToMainActivity only
 * finishes, returning to whatever screen opened this one.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;

public class ViewPagerDialogActivity extends android.support.v4.app.FragmentActivity{

	private ViewPager viewPager;
	private android.support.v4.view.PagerAdapter pagerAdapter;
	private SharedPreferences prefs;
	private int[] pageImages;
	CirclePageIndicator indicator;
	private ImageView cancelImage;
	Button finishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		pageImages = new int[] { R.drawable.one, R.drawable.two,
				R.drawable.three, R.drawable.four, R.drawable.five };
		viewPager = (ViewPager) findViewById(R.id.pager);
		finishButton=(Button)findViewById(R.id.finish);
		// A different adapter from the start screen, also given this activity twice plus the
		// images.
		pagerAdapter = new ViewPagerDialogAdapter(this,this, pageImages);
		viewPager.setAdapter(pagerAdapter);
		cancelImage = (ImageView) findViewById(R.id.cancel_viewpager);
		// The close icon's listener receives this activity.
		cancelImage.setOnClickListener(new DialogCloseClickListener(this));

		
		cancelImage.setVisibility(View.VISIBLE);
		if (viewPager != null) {
			indicator = (CirclePageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);
			// Radius 8dp and stroke 2dp are converted to pixels with the screen density, as on the
			// start screen.
			final float density = getResources().getDisplayMetrics().density;
			indicator.setRadius(8 * density);
			indicator.setPageColor(0x000000FF);
			indicator.setFillColor(Color.parseColor("#fbd14f"));
			indicator.setStrokeColor(Color.BLACK);
			indicator.setStrokeWidth(2 * density);
			indicator.setOnPageChangeListener(pageChangeListener);
		
		}
	}
	
	android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new ViewPagerDialogPageChangeListener(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void goToMainActivity(View v) {
		// Only finishes this activity; the screen underneath in the back stack is shown again.
		finish();
	}
}
