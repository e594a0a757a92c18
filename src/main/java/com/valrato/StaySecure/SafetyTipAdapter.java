/*
 * Feeds an ExpandableListView from the activity's tips list, read live on every call, so the
 * adapter holds no copy of it. Each group row shows a tip's title and timestamp in the platform
 * two-line item, and its single child row shows the message in the one-line item.
 */
package com.valrato.StaySecure;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * One group per tip (title and time); its single child is the tip's message.
 */
class SafetyTipAdapter extends BaseExpandableListAdapter {

	/**
	 * Owns the tips list and the layout inflater; every position below indexes activity.tips
	 * directly.
	 */
	final SafetyTipActivity activity;

	SafetyTipAdapter(SafetyTipActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		return activity.tips.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.tips.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return activity.tips.get(groupPosition).getMessage();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row already has the right layout, so only a fresh one is inflated; its texts
		// are rewritten every time.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(
					android.R.layout.simple_expandable_list_item_2, parent, false);
		SafetyMessage tip = activity.tips.get(groupPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(tip.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(tip.getTimestamp());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(activity.tips.get(groupPosition).getMessage());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
