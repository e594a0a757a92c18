/*
 * Undoes the opening of the search panel, matching the same four animations with equals. When the
 * collapse animation starts, both header texts are made visible again so they show while they
 * animate back, and every animation end restores the centre marker. The other ends hide the
 * current-location row and set the header back to vertical, or hide the search frame and
 * indicator, mirroring SearchPanelAnimationListener.
 */
package com.valrato.StaySecure;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class SearchPanelReverseAnimationListener implements Animation.AnimationListener {
    final FetchSourceAndDestinationActivity activity;
    private final Animation collapseAnim;
    private final Animation slideInAnim;
    private final Animation spinAnim;
    private final Animation resizeAnim;

    SearchPanelReverseAnimationListener(FetchSourceAndDestinationActivity activity, Animation collapseAnim, Animation slideInAnim,
                                        Animation spinAnim, Animation resizeAnim) {
        this.activity = activity;
        this.collapseAnim = collapseAnim;
        this.slideInAnim = slideInAnim;
        this.spinAnim = spinAnim;
        this.resizeAnim = resizeAnim;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation.equals(collapseAnim)) {
            activity.headerText1.setVisibility(View.VISIBLE);
            activity.headerText2.setVisibility(View.VISIBLE);
        } else if (animation.equals(slideInAnim)) {
        } else if (animation.equals(spinAnim)) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The marker becomes visible at the end of any animation, including one that matches none
        // of the branches below.
        activity.markerImage.setVisibility(View.VISIBLE);
        if (animation.equals(collapseAnim)) {
            activity.headerText1.clearAnimation();
            activity.headerText2.clearAnimation();
        } else if (animation.equals(slideInAnim)) {
            // Here clearAnimation runs before the row is hidden, the reverse of the order in the
            // opening listener, so the row is hidden with no animation still attached.
            activity.currentLocationOnMapLayout.clearAnimation();
            activity.currentLocationOnMapLayout.setVisibility(View.GONE);
            activity.headerLayout.setOrientation(LinearLayout.VERTICAL);
        } else if (animation.equals(spinAnim)) {
            activity.cancelOkLayout.clearAnimation();
        } else if (animation.equals(resizeAnim)) {
            activity.searchFrame.setVisibility(View.GONE);
            activity.indicatorImage.setVisibility(View.GONE);
        }
    }
}
