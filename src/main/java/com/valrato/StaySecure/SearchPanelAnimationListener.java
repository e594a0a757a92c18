/*
 * Finishes the layout changes for opening the map search panel, one change per animation. The
 * listener tells the four animations apart by comparing with equals against the instances it was
 * built with. Every start hides the centre marker image. Each end then hides the header texts,
 * shows the current-location row, clears the spin from the cancel/ok row, or switches the header
 * to horizontal and reveals the search frame and indicator.
 */
package com.valrato.StaySecure;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class SearchPanelAnimationListener implements Animation.AnimationListener {
    final FetchSourceAndDestinationActivity activity;
    private final Animation collapseAnim;
    private final Animation slideInAnim;
    private final Animation spinAnim;
    private final Animation resizeAnim;

    SearchPanelAnimationListener(FetchSourceAndDestinationActivity activity, Animation collapseAnim, Animation slideInAnim,
                                 Animation spinAnim, Animation resizeAnim) {
        this.activity = activity;
        this.collapseAnim = collapseAnim;
        this.slideInAnim = slideInAnim;
        this.spinAnim = spinAnim;
        this.resizeAnim = resizeAnim;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.markerImage.setVisibility(View.GONE);
        // The start branches for the first three animations are empty, so hiding the marker is the
        // only work done at start.
        if (animation.equals(collapseAnim)) {
        } else if (animation.equals(slideInAnim)) {
        } else if (animation.equals(spinAnim)) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(collapseAnim)) {
            activity.headerText1.setVisibility(View.GONE);
            activity.headerText2.setVisibility(View.GONE);
            // clearAnimation detaches the finished animation from each view, so the view no longer
            // holds the animated state.
            activity.headerText1.clearAnimation();
            activity.headerText2.clearAnimation();
        } else if (animation.equals(slideInAnim)) {
            activity.currentLocationOnMapLayout.setVisibility(View.VISIBLE);
            activity.currentLocationOnMapLayout.clearAnimation();
        } else if (animation.equals(spinAnim)) {
            activity.cancelOkLayout.clearAnimation();
        } else if (animation.equals(resizeAnim)) {
            activity.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            activity.searchFrame.setVisibility(View.VISIBLE);
            activity.indicatorImage.setVisibility(View.VISIBLE);
            activity.searchFrame.clearAnimation();
            activity.indicatorImage.clearAnimation();
        }
    }

}
