/*
 * Keeps the participant activity's action-bar navigation in step with its pager: each selected
 * page index selects the navigation item at the same index, and scroll events are ignored.
 */
package com.valrato.StaySecure;

class UserIsParticipantPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final UserIsParticipantActivity activity;
	UserIsParticipantPageChangeListener(UserIsParticipantActivity activity){
		this.activity=activity;
	}
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		activity.actionBar.setSelectedNavigationItem(position);
	}
	

}
