/*
 * An ArrayAdapter of name and dial-code pairs that also drives fast-scroll letters. The
 * constructor computes the sections once, so later changes to the list do not update them.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows show the country name over its dial code. Sections are the distinct first letters of the
 * names, in list order, so the list must be sorted by name.
 */
class CountryListAdapter extends ArrayAdapter<StringPair> implements SectionIndexer {

	final SelectCountryCode activity;
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionStarts = new ArrayList<Integer>();

	public CountryListAdapter(SelectCountryCode activity, List<StringPair> countries, Context context) {
		// ArrayAdapter's own getView expects the layout to be a TextView, which this two-line
		// layout is not, so getView below does the binding.
		super(activity, android.R.layout.simple_list_item_2, countries); // rows in the screen's theme
		this.activity = activity;
		// For "Afghanistan", "Albania", "Belgium", sections are [A, B] and starts are [0, 2]. An
		// unsorted A, B, A adds no new section for the second A.
		for (int i = 0; i < countries.size(); i++) {
			String letter = initial(countries.get(i));
			if (!sections.contains(letter)) {
				sections.add(letter);
				sectionStarts.add(i);
			}
		}
	}

	private static String initial(StringPair country) {
		// An empty name falls into the "#" section.
		return country.getFirst().isEmpty() ? "#" : country.getFirst().substring(0, 1).toUpperCase();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only their two texts are replaced.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		StringPair country = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(country.getFirst());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(country.getSecond());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionStarts.isEmpty())
			return 0;
		// Clamped: with 2 sections, section 5 maps to the start of the last one and a negative
		// section maps to 0.
		return sectionStarts.get(Math.max(0, Math.min(section, sectionStarts.size() - 1)));
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every item's letter was added in the constructor, so indexOf is not negative; the guard
		// still maps -1 to section 0.
		return Math.max(0, sections.indexOf(initial(getItem(position))));
	}
}
