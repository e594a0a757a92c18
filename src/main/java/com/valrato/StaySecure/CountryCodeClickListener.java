/*
 * Item click handler for the country picker list.
 */
package com.valrato.StaySecure;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the picked dial code under "countrycode", where RegisterActivity and the contact picker
 * read it, and closes the picker.
 */
class CountryCodeClickListener implements AdapterView.OnItemClickListener {

	final SelectCountryCode activity;

	CountryCodeClickListener(SelectCountryCode activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each item is a StringPair of country name and dial code, as CountryListAdapter shows
		// them.
		StringPair country = (StringPair) parent.getItemAtPosition(position);
		// commit writes before finish, so the screen shown next reads the new code.
		activity.userPrefs.edit().putString("countrycode", country.getSecond()).commit();
		activity.finish();
		// Called after finish to set the closing animation of this exit.
		activity.overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
