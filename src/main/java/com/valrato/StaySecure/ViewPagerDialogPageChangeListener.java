/*
 * Shows the dialog activity's finish button on page index 4 only and hides it on every other page.
 * On that page the button gets its drawable background and fades in over 1500 ms; on any other
 * page it is hidden and an alpha fade-out is started.
 */
package com.valrato.StaySecure;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

class ViewPagerDialogPageChangeListener implements OnPageChangeListener {
    final ViewPagerDialogActivity activity;

    ViewPagerDialogPageChangeListener(ViewPagerDialogActivity activity) {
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
        // Index 4 is the fifth page, so the button appears on the last page only when the pager
        // holds five pages.
        if (position == 4) {
            // Show the finish button on the last page
            activity.finishButton.setVisibility(View.VISIBLE);
            // setBackground exists from Jelly Bean onward; older devices get the same drawable
            // through setBackgroundResource.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
                activity.finishButton.setBackground(activity.getResources().getDrawable(R.drawable.buttoncolor1));
            }
            else {
                activity.finishButton.setBackgroundResource(R.drawable.buttoncolor1);
            }
            // Alpha runs from 0 to 1 over 1500 ms, so the button becomes visible fully transparent
            // and then fades in.
            ObjectAnimator fadeInRight = ObjectAnimator.ofFloat(activity.finishButton,
                    View.ALPHA, 0f, 1f);
            fadeInRight.setDuration(1500);
            fadeInRight.start();
        } else {
            // Hide the finish button
            activity.finishButton.setVisibility(View.GONE);

            ObjectAnimator fadeOutLeft = ObjectAnimator.ofFloat(
                    activity.finishButton, View.ALPHA, 1f, 0f);
            fadeOutLeft.setDuration(1500);
            fadeOutLeft.start();
        }

    }
}
