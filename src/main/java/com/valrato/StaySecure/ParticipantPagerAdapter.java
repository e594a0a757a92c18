/*
 * Supplies a two-page pager: index 0 creates a ParticipantMapFragment and index 1 a
 * VictimChatFragment. Any other index yields null, but getCount keeps the pager to 0 and 1.
 */
package com.valrato.StaySecure;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class ParticipantPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private int pageCount = 2;
	public ParticipantPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		if(i==0) fragment = new ParticipantMapFragment();
		else if(i==1) fragment = new VictimChatFragment();
		return fragment;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
