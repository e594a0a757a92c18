/*
 * Keeps the activity's action-bar navigation in step with the pager: each selected page index
 * selects the navigation item at the same index, and scroll events are ignored.
 */
package com.valrato.StaySecure;

class UserInTroublePageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final UserInTroubleActivity activity;
	UserInTroublePageChangeListener(UserInTroubleActivity activity){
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
