/*
 * A scroll listener whose callbacks ignore their arguments; the SelectCountryCode it is given is
 * stored and never read.
 */
package com.valrato.StaySecure;

import android.widget.AbsListView;

/**
 * Scroll listener held by SelectCountryCode, which never attaches it, so both callbacks do nothing.
 */
class ActionBarScrollListener implements AbsListView.OnScrollListener {

	final SelectCountryCode activity;

	ActionBarScrollListener(SelectCountryCode activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
