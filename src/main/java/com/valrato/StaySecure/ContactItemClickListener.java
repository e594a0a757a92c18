/*
 * Handles taps on the contact list so that one contact at a time is highlighted and recorded as
 * chosen. The state lives on the activity. rowSelected says whether a row has been picked yet,
 * selectedPosition and selectedRowView point at the current row, the static selectionStates list
 * mirrors a flag per position, and selectedContacts holds the chosen contact. The first tap only
 * marks the new row; later taps unmark the previous row before moving these markers to the tapped
 * one.
 */
package com.valrato.StaySecure;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final selectContactActivity activity;

    ContactItemClickListener(selectContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("Test", "onItemClick");
        // rowSelected marks that a row is already selected; only one row is selected at a time.
        if (!activity.rowSelected) {
            Log.d("Test", "!isSingleSelected");
            activity.rowSelected = true;
            view.setBackgroundColor(activity.getResources().getColor(R.color.gray_navigationbar_selection));
            activity.contactList.get(position).setSelected(true);
            activity.selectedContacts.add(activity.contactList.get(position));

            activity.selectedRowView = view;
            selectContactActivity.selectionStates.set(position, true);
            activity.selectedPosition = position;
        }
        else {
            Log.d("Test", "!isSingleSelected - else");
            // selectedPosition and selectedRowView still hold the previous row until the end of this
            // branch.
            selectContactActivity.selectionStates.set(activity.selectedPosition, false);
            selectContactActivity.selectionStates.set(position, true);
            activity.selectedRowView.setBackgroundColor(Color.WHITE);
            view.setBackgroundColor(activity.getResources().getColor(R.color.gray_navigationbar_selection));
            activity.contactList.get(position).setSelected(true);
            // Clearing before adding keeps selectedContacts at one element, so tapping the same
            // row twice does not add it twice.
            activity.selectedContacts.clear();
            activity.selectedContacts.add(activity.contactList.get(position));
            // When the tapped row is the one already selected, this is skipped; otherwise the
            // setSelected(true) just made on that same contact would be undone.
            if (activity.selectedPosition != position)
                activity.contactList.get(activity.selectedPosition).setSelected(false);

            activity.selectedRowView = view;
            activity.selectedPosition = position;
        }
    }

}
