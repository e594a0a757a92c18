/*
 * Switches the activity between its header view and its edit view by reacting to animation start
 * and end events, telling animations apart by comparing them with the activity's animation fields.
 * When a slide-in starts, the edit layout or action bar is made visible first so the motion can be
 * seen. When the edit slide-in ends, the header is hidden and a route is requested once. When the
 * slide-out ends, the edit layout and action bar are hidden and the header returns.
 */
package com.valrato.StaySecure;

import android.view.View;
import android.view.animation.Animation;

class GeofenceAnimationListener implements Animation.AnimationListener {

    GeofenceAnimationListener(AddGeofenceActivityNew activity){
        this.activity = activity;
    }
    final AddGeofenceActivityNew activity;
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(activity.editSlideInAnimation)) {
            activity.headerLayout.clearAnimation();
            activity.headerLayout.setVisibility(View.GONE);
            activity.editLayout.clearAnimation();
            activity.actionBarLayout.clearAnimation();
            // animating is set after the first request so that later slide-in ends don't request
            // another route; this class never clears it.
            if (!activity.animating) {
                activity.routeFetcher.requestRoute(activity.sourceFooterTextView,
                        activity.destinationFooterTextView,
                        activity.sourceLatLng);
                activity.animating = true;
            }
        }
        if (animation.equals(activity.editSlideOutAnimation)) {
            activity.editLayout.setVisibility(View.GONE);
            activity.actionBarLayout.setVisibility(View.GONE);
            activity.headerLayout.setVisibility(View.VISIBLE);
            activity.headerLayout.clearAnimation();
            activity.editLayout.clearAnimation();
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationStart(Animation animation) {
        if (animation.equals(activity.editSlideInAnimation)) {
            activity.editLayout.setVisibility(View.VISIBLE);
        } else if (animation.equals(activity.actionBarSlideInAnimation)) {
            activity.actionBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
