/*
 * Drives the contextual action bar for multi-selecting contacts in the owning fragment's list. As
 * rows are checked, it mirrors each change into the adapter's selection and highlight state and
 * retitles the bar with the count. The edit action shows only while at most one row is checked.
 * Delete removes the selected contacts if the network is reachable and at least one contact would
 * remain. When the bar closes, both adapter stores are cleared and the fragment's add item is
 * shown again only if fewer than five contacts exist.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

class ContactSelectionCallback implements AbsListView.MultiChoiceModeListener {
	final ContactsFragment owner;

	MenuItem editItem;

	ContactSelectionCallback(ContactsFragment contactsFragment) {
		owner = contactsFragment;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed here, so visibility set in
		// onCreateActionMode and onItemCheckedStateChanged stays as it was.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Both selection stores are reset on close because the adapter keeps highlight state and
		// selection state separately; the add item is hidden at five or more contacts, so five
		// hides it and four shows it.
		owner.contactsAdapter.clearChecked();
		owner.imagesLoaded = false;
		if (owner.contacts.size() >= 5) {
			owner.addContactItem.setVisible(false);
			owner.getActivity().supportInvalidateOptionsMenu();
		} else {
			owner.addContactItem.setVisible(true);
			owner.getActivity().supportInvalidateOptionsMenu();
		}
		owner.contactsAdapter.clearSelections();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {

		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.contact_edit_menu, menu);
		MenuItem deleteItem = menu.findItem(R.id.DeleteContactMenuId);
		editItem = menu.findItem(R.id.EditContactMenuId);
		// With a single contact, delete could never leave one behind, so the item is hidden from
		// the start.
		if (owner.contacts.size() == 1) {
			deleteItem.setVisible(false);
			owner.getActivity().supportInvalidateOptionsMenu();
		}
		return true;

	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		Intent addIntent;

		boolean handled = true;
		NetworkConnectivityChecker connectionChecker;
		switch (item.getItemId()) {
		case R.id.DeleteContactMenuId:
			connectionChecker = new NetworkConnectivityChecker(
					owner.getActivity());

			if (connectionChecker.isNetworkAvailable()) {

				// Don't allow a total deletion of all contacts
				// At least one must remain
				if (owner.contactListView.getCheckedItemCount() == owner.contactListView
						.getCount()) {

					CharSequence text = "You need to have at least one contact";
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(owner.getActivity(), text,
							duration);
					toast.show();
				} else {
					SparseBooleanArray selected = owner.contactsAdapter
							.getSelectedItems();
					// Positions are removed from the highest key down so earlier positions stay
					// valid: with [A,B,C,D] and {1,3} selected, D goes first and then B; ascending
					// order would remove B and shift D to position 2.
					for (int i = (selected.size() - 1); i >= 0; i--) {
						if (selected.valueAt(i)) {
							int selectedPosition = selected.keyAt(i);
							Contacts contactToRemove = owner.contactsAdapter
									.getContact(selectedPosition);
							// Each removal saves the full remaining list to preferences at once,
							// so a multi-delete writes once per removed contact.
							owner.contactsAdapter.removeContact(contactToRemove);

						}

					}
					// Finishing the mode runs onDestroyActionMode, which clears the selection that
					// was just used.
					mode.finish();
				}

			} else {
				CharSequence text = "Network unavailable, please try again later!!";
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(owner.getActivity(), text,
						duration);
				toast.show();
				mode.finish();
			}
			break;
		case R.id.EditContactMenuId:
			addIntent = new Intent(owner.getActivity(),
					selectContactActivity.class);
			addIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			SparseBooleanArray selected = owner.contactsAdapter
					.getSelectedItems();
			// The loop overwrites editIndex each time, so it ends on the lowest selected position;
			// edit is only visible while at most one row is checked.
			for (int i = (selected.size() - 1); i >= 0; i--) {
				if (selected.valueAt(i)) {
					owner.editIndex = selected.keyAt(i);
				}

			}

			owner.startActivityForResult(addIntent, 1);
			owner.getActivity().overridePendingTransition(
					R.anim.open_next, R.anim.close_main);
			break;

		default:
			handled = false;
			break;

		}
		return handled;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {

		// Count of selected items
		final int checkedCount = owner.contactListView.getCheckedItemCount();

		mode.setTitle(checkedCount + " Selected");

		// This is a toggle rather than a set, so it must run exactly once per check change to stay
		// in step with the list's own checked state.
		owner.contactsAdapter.toggleSelection(position);

		// Update the highlighted state of the item
		if (checked) {
			owner.contactsAdapter.setChecked(position, checked);
		} else
			owner.contactsAdapter.uncheck(position);

		// If the selected checked count is greater
		// than 1, then hide the edit item
		if (checkedCount > 1) {
			editItem.setVisible(false);
			owner.getActivity().supportInvalidateOptionsMenu();
		} else {
			editItem.setVisible(true);
			owner.getActivity().supportInvalidateOptionsMenu();
		}

	}

}
