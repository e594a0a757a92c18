/*
 * Shows the intro activity's "Get Started" button on page index 4 only and hides it on all other
 * pages. Reaching that page sets the button's drawable background and fades it in over 1500 ms;
 * leaving it hides the button and starts an alpha fade-out.
 */
package com.valrato.StaySecure;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

class ViewPagerPageChangeListener implements OnPageChangeListener {
    final ViewPagerActivity activity;

    ViewPagerPageChangeListener(ViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Index 4 is the fifth page, so the button appears on the last page only when the intro
        // has five pages.
        if (position == 4) {
            // Show the "Get Started" button on the last page
            activity.getStartedButton.setVisibility(View.VISIBLE);
            // setBackground is available from Jelly Bean; earlier versions use
            // setBackgroundResource with the same drawable.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
                activity.getStartedButton.setBackground(activity.getResources().getDrawable(R.drawable.buttoncolor1));
            }
            else {
                activity.getStartedButton.setBackgroundResource(R.drawable.buttoncolor1);
            }
            // Alpha goes from 0 to 1 over 1500 ms, so the button appears transparent and then
            // fades in.
            ObjectAnimator fadeInRight = ObjectAnimator.ofFloat(activity.getStartedButton,
                    View.ALPHA, 0f, 1f);
            fadeInRight.setDuration(1500);
            fadeInRight.start();
        } else {
            // Hide the "Get Started" button
            activity.getStartedButton.setVisibility(View.GONE);

            ObjectAnimator fadeOutLeft = ObjectAnimator.ofFloat(
                    activity.getStartedButton, View.ALPHA, 1f, 0f);
            fadeOutLeft.setDuration(1500);
            fadeOutLeft.start();
        }

    }
}
