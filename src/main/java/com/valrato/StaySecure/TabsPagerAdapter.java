/*
 * Two-page pager: index 0 creates a SafeMapFragment and index 1 a UserChatFragment. Other indexes
 * give null, and getCount's value of 2 keeps the pager from asking for them.
 */
package com.valrato.StaySecure;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

@SuppressLint("NewApi")
class TabsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private int pageCount = 2;
	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		if(i==0) fragment = new SafeMapFragment();
		else if(i==1) fragment = new UserChatFragment();
		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
