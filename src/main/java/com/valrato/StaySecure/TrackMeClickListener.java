/*
 * Handles the Start TrackMe button. With a network connection it gathers the contacts marked
 * selected, up to five, saves them as JSON in userInfoPrefs and opens VictimTracMeActivity;
 * without one it shows the no-connection dialog. It overwrites selectedContacts and the five
 * selectedContact slots, which onListItemClick and onResume also use.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;

class TrackMeClickListener implements View.OnClickListener {
    final TrackMeFragment fragment;

    TrackMeClickListener(TrackMeFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (new NetworkConnectivityChecker(fragment.getActivity()).isNetworkAvailable()) {
            if (fragment.selectedContacts == null) {
                fragment.selectedContacts = new ArrayList();
            }

            fragment.selectedContacts.clear();
            // "Not Selected" marks a free slot, so every slot is reset before refilling; otherwise
            // numbers left from an earlier press would block them.
            fragment.selectedContact1 = fragment.selectedContact2 = fragment.selectedContact3 =
                    fragment.selectedContact4 = fragment.selectedContact5 = "Not Selected";
            // Each selected contact takes the first free slot in list order, and any past the
            // fifth is skipped, including from selectedContacts. Example: with contacts 0 and 2
            // selected, slot1 gets the number of 0, slot2 gets that of 2, and slots 3 to 5 stay
            // free.
            for (int i = 0; i < fragment.contacts.size(); i++) {
                if (fragment.contacts.get(i).isSelected()) {
                    if (fragment.selectedContact1.equals("Not Selected")) {
                        fragment.selectedContact1 = fragment.contacts.get(i).getNumber();
                        fragment.selectedContacts.add(fragment.contacts.get(i));
                    } else if (fragment.selectedContact2.equals("Not Selected")) {
                        fragment.selectedContact2 = fragment.contacts.get(i).getNumber();
                        fragment.selectedContacts.add(fragment.contacts.get(i));
                    } else if (fragment.selectedContact3.equals("Not Selected")) {
                        fragment.selectedContact3 = fragment.contacts.get(i).getNumber();
                        fragment.selectedContacts.add(fragment.contacts.get(i));
                    } else if (fragment.selectedContact4.equals("Not Selected")) {
                        fragment.selectedContact4 = fragment.contacts.get(i).getNumber();
                        fragment.selectedContacts.add(fragment.contacts.get(i));
                    } else if (fragment.selectedContact5.equals("Not Selected")) {
                        fragment.selectedContact5 = fragment.contacts.get(i).getNumber();
                        fragment.selectedContacts.add(fragment.contacts.get(i));
                    }
                }
            }

            // With nothing selected, no preference is written and no activity starts.
            if (fragment.selectedContacts.size() == 0) {
                com.nispok.snackbar.Snackbar.with(fragment.getActivity()).text("Please select at least one contact to use this feature").show(fragment.getActivity());
                return;
            }

            SharedPreferences.Editor editor = fragment.userInfoPrefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(fragment.selectedContacts);
            editor.putString("dupSelectedTrackMeContacts", json);
            // commit writes synchronously, so the saved selection is stored before
            // VictimTracMeActivity is launched.
            editor.commit();

            Intent startTrackmeIntent = new Intent(fragment.getActivity(), VictimTracMeActivity.class);
            fragment.startActivity(startTrackmeIntent);
        } else {
            new AlertDialogManager().showDialog(fragment.getActivity(),
                    fragment.getString(R.string.no_internert_connection),
                    fragment.getString(R.string.no_interent_message),
                    fragment.getString(R.string.settings), fragment.getString(R.string.cancel), false);
        }
    }
}
