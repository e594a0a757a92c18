/*
 * Pages the tour's ViewPager through five pages without smooth scrolling. For each page it checks
 * the current item, that one child shows that page's drawable by the resource id it was created
 * from, and that Finish is visible only on index 4.
 */
package com.valrato.StaySecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourReplayTest {

	@Test
	public void opensOnTheFirstImageAndPagesThroughTheFive() {
		ViewPagerDialogActivity tour = Robolectric.buildActivity(ViewPagerDialogActivity.class).setup().get();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
		int[] images = { R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five };
		assertEquals(5, pager.getAdapter().getCount());
		for (int page = 0; page < 5; page++) {
			pager.setCurrentItem(page, false);
			Host.idle();
			assertEquals(page, pager.getCurrentItem());
			Set<Integer> shown = new HashSet<>();
			// The pager also keeps neighbouring pages as children, so the image only has to be
			// among them.
			for (int c = 0; c < pager.getChildCount(); c++)
				shown.add(shadowOf(((ImageView) pager.getChildAt(c).findViewById(R.id.imageView)).getDrawable())
						.getCreatedFromResId());
			assertTrue(shown.contains(images[page]));
			assertEquals(page == 4 ? View.VISIBLE : View.GONE, tour.finishButton.getVisibility());
		}
		// the last page's Finish button stands below the page dots
		int[] dots = new int[2], finish = new int[2];
		tour.indicator.getLocationInWindow(dots);
		tour.finishButton.getLocationInWindow(finish);
		// Index 1 is the y coordinate: with the dots at y 900 and 40 high, Finish must start at
		// 940 or lower.
		assertTrue(dots[1] + tour.indicator.getHeight() <= finish[1]);
	}
}
