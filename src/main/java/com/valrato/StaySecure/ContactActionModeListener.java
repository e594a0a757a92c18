/*
 * Runs the long-press multi-choice action mode on the TrackMe contact list. It reads counts
 * through the fragment's static contactListView and keeps the checked rows in the fragment's
 * ContactAdapter, which both actions read. Edit stores the target row in fragment.editPosition and
 * opens the contact picker. Delete removes checked contacts through the adapter, which saves the
 * rest. Ending the mode clears highlights and checks and decides again whether adding is allowed.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

class ContactActionModeListener implements AbsListView.MultiChoiceModeListener {
    /**
     * Edit action from the inflated menu. It is set in onCreateActionMode and shown only while at
     * most one row is checked.
     */
    MenuItem editItem;
    final TrackMeFragment fragment;

    ContactActionModeListener(TrackMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed, so no refresh is
        // requested.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.contactAdapter.clearHighlights();
        fragment.isActionModeActive = false;

        // Five contacts is the cap: the add item stays hidden at five or more and is shown below
        // that.
        if ((fragment.contacts.size()) >= 5) {
            fragment.addContactItem.setVisible(false);
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
        else {
            fragment.addContactItem.setVisible(true);
            fragment.getActivity().supportInvalidateOptionsMenu();
        }

        // Emptying the adapter's checked set means the next action mode starts with no rows
        // checked.
        fragment.contactAdapter.clearChecked();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.contact_edit_menu,
                menu);

        fragment.deleteContactItem = menu.findItem(R.id.DeleteContactMenuId);
        editItem = menu.findItem(R.id.EditContactMenuId);

        // With a single contact the delete item is hidden, since deleting it would leave none.
        if (fragment.contacts.size() == 1) {
            fragment.deleteContactItem.setVisible(false);
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean actionItemResult = true;

        // Both actions need a network connection; without one a snackbar is shown and the click
        // reports false.
        if (new NetworkConnectivityChecker(fragment.getActivity()).isNetworkAvailable()) {
            switch (item.getItemId()) {
                case R.id.EditContactMenuId:
                    Intent contactPickingIntent = new Intent(fragment.getActivity(), selectContactActivity.class);
                    contactPickingIntent.addFlags(3);

                    SparseBooleanArray checked = fragment.contactAdapter.getCheckedItems();
                    // Scanning from the last key down leaves editPosition at the lowest checked
                    // position: with rows 1 and 4 checked, it ends at 1.
                    for(int i = checked.size() - 1; i >= 0; i--) {
                        if(checked.valueAt(i)) {
                            fragment.editPosition = checked.keyAt(i);
                        }
                    }
                    // Request code 1 is the one TrackMeFragment.onActivityResult treats as an edit
                    // of the row at editPosition.
                    fragment.startActivityForResult(contactPickingIntent,
                            1);
                    fragment.getActivity().overridePendingTransition(R.anim.open_next,
                            R.anim.close_main);
                break;
                case R.id.DeleteContactMenuId:
                    // Deleting when every contact is checked is refused. getCount() counts all of
                    // them, not only the rows on screen.
                    if (TrackMeFragment.contactListView.getCheckedItemCount() == TrackMeFragment.contactListView.getCount()) {
                        com.nispok.snackbar.Snackbar.with(fragment.getActivity()).text("You need to have at least one contact").show(fragment.getActivity());
                    } else {
                        checked = fragment.contactAdapter.getCheckedItems();
                        // Removing from the highest position down keeps lower positions on the
                        // same contacts: with rows 1 and 3 checked, row 3 goes first, so row 1 is
                        // still the intended contact.
                        for (int i = checked.size() - 1; i >= 0; i--) {
                            if (checked.valueAt(i)) {
                                Contacts selectedContact = fragment.contactAdapter.getContact(checked.keyAt(i));
                                fragment.contactAdapter.removeContact(selectedContact);
                            }
                        }

                        // Finishing the mode runs onDestroyActionMode, which clears the highlight
                        // and checked state left for the removed rows.
                        mode.finish();
                    }
                break;
                default:
                    actionItemResult = false;
            }
        } else {
            com.nispok.snackbar.Snackbar.with(fragment.getActivity()).text("Please connect to internet").show(fragment.getActivity());
            actionItemResult = false;
        }

        return actionItemResult;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        int checkedCount = TrackMeFragment.contactListView.getCheckedItemCount();
        mode.setTitle(checkedCount + " Selected");
        fragment.contactAdapter.toggleChecked(position);
        if(checked) {
            fragment.contactAdapter.setHighlighted(position, checked);
        } else {
            fragment.contactAdapter.clearHighlight(position);
        }

        // Editing works on one contact only, so the edit item is hidden as soon as two or more
        // rows are checked.
        if (checkedCount > 1) {
            editItem.setVisible(false);
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
        else {
            editItem.setVisible(true);
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }
}
