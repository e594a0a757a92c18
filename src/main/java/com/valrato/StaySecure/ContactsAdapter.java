/*
 * Feeds the contact list view and holds two kinds of row state. checkedItems holds the rows
 * painted with the primary colour. selectedItems holds the positions the action bar acts on.
 * getView reuses row views through a cached view holder and loads each contact's photo from its
 * image URI as a small rounded bitmap. Removing a contact rewrites the fragment's name, number and
 * image lists as JSON in shared preferences and then asks the fragment to save as well.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ContactsAdapter extends ArrayAdapter {
	final ContactsFragment owner;

	// Contacts to display
	private List<Contacts> contacts;

	// List of selected items
	private SparseBooleanArray selectedItems;

	// Positions highlighted as checked
	private HashMap<Integer, Boolean> checkedItems;

	// Inflater for the row views
	LayoutInflater inflater;

	@Override
	public Object getItem(int position) {

		return getContact(position);
	}

	/**
	 * Routing remove through removeContact means any removal by the base adapter also persists the
	 * shortened list.
	 */
	@Override
	public void remove(Object object) {
		removeContact((Contacts) object);
	}

	public ContactsAdapter(ContactsFragment contactsFragment, Context context,
			List contacts) {

		// Construct the adapter with context, contacts
		super(context, R.layout.custom_row_selected_contact, contacts);
		owner = contactsFragment;
		// Initialize variables.
		this.contacts = contacts;
		inflater = LayoutInflater.from(context);
		selectedItems = new SparseBooleanArray();
		checkedItems = new HashMap<Integer, Boolean>();

	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	public Contacts getContact(int i) {
		return contacts.get(i);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a contact's id changes whenever an earlier contact is
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.custom_row_selected_contact,
					null);
			bindViewHolder(convertView);
		} else {

			ContactViewHolder cvh = (ContactViewHolder) convertView.getTag();
			// A row whose holder is marked dirty is not reused; a fresh row and holder replace it.
			if (cvh.dirty) {
				convertView = inflater.inflate(R.layout.custom_row_selected_contact,null);
				bindViewHolder(convertView);

			}

		}
		ContactViewHolder viewHolder = (ContactViewHolder) convertView
				.getTag();

		viewHolder.nameView.setText(contacts.get(position).getName());

		viewHolder.numberView.setText(contacts.get(position).getNumber());

		Bitmap bm = null;

		// The photo is read through the content resolver, scaled to 50x50 and rounded with radius
		// 50; on IOException bm stays null and that null is what gets rounded.
		try {
			// The URI comes from the fragment's contacts list, not this adapter's, so the two
			// lists must share positions.
			bm = Bitmap.createScaledBitmap(MediaStore.Images.Media
					.getBitmap(owner.getActivity()
							.getContentResolver(), Uri.parse(owner.contacts
							.get(position).getImageUri())), 50, 50, true);

		} catch (IOException e) {
			e.printStackTrace();
			bm = null;
		}
		viewHolder.photoView.setImageBitmap(BitmapUtils.getRoundedBitmap(bm,
				50));

		convertView.setBackgroundColor(Color.TRANSPARENT);

        // Only the presence of a key matters here: uncheck removes the key instead of storing
        // false.
        if(checkedItems.get(position) != null)
		    convertView.setBackgroundColor(owner.getResources().getColor(R.color.primaryColor));

		if (bm != null) {
			bm.recycle();
		}

		return convertView;

	}

	private void bindViewHolder(View convertView) {

		ContactViewHolder viewHolder = new ContactViewHolder();

		viewHolder.nameView = (TextView) convertView
				.findViewById(R.id.custom_row_selected_contact_name);

		viewHolder.numberView = (TextView) convertView
				.findViewById(R.id.custom_row_selected_contact_number);

		viewHolder.photoView = (ImageView) convertView
				.findViewById(R.id.custom_row_selected_contact_img);

		viewHolder.dirty = false;
		convertView.setTag(viewHolder);

		// The name view is also stored under its own tag key, separate from the holder stored as
		// the default tag.
		convertView.setTag(R.id.contact_name, viewHolder.nameView);

	}

	public void setChecked(int id, boolean checked) {

		checkedItems.put(id, checked);
		this.notifyDataSetChanged();
	}

	public void uncheck(int id) {

		checkedItems.remove(id);
		this.notifyDataSetChanged();

	}

	public void clearChecked() {

		checkedItems = new HashMap<Integer, Boolean>();
		this.notifyDataSetChanged();
	}

	// Remove a contact
	public void removeContact(Contacts contact) {

		contacts.remove(contact);
		saveContacts();
	}

	public void toggleSelection(int position) {
		// An absent position reads as false, so the first toggle of any row selects it.
		setSelected(position, !selectedItems.get(position));

	}

	public void clearSelections() {

		selectedItems = new SparseBooleanArray();
		this.notifyDataSetChanged();

	}

	public SparseBooleanArray getSelectedItems() {
		return selectedItems;
	}

	public void setSelected(int position, boolean selected) {
		// Only true entries are kept; deselecting deletes the key and refreshes, while selecting
		// does not refresh.
		if (selected) {
			selectedItems.put(position, selected);
		} else {
			selectedItems.delete(position);
			this.notifyDataSetChanged();
		}
	}

	// Save the contacts to shared preferences
	private void saveContacts() {

		Gson myGson = new Gson();

		owner.prefsEditor = owner.contactPrefs.edit();
		owner.imageUrls.clear();
		owner.contactNumbers.clear();
		owner.contactNames.clear();

		// The three lists are rebuilt in parallel so index i in each belongs to the same contact;
		// an empty contact list saves three empty JSON arrays.
		for (int i = 0; i < contacts.size(); i++) {
			owner.imageUrls.add(contacts.get(i).getImageUri());
			owner.contactNames.add(contacts.get(i).getName());
			owner.contactNumbers.add(contacts.get(i).getNumber());
		}
		// Save image list to shared preferences
		String jsonImageList = myGson.toJson(owner.imageUrls);
		// Each key is committed separately, so the three writes are not applied as one unit.
		owner.prefsEditor.putString("imagelist", jsonImageList).commit();
		String jsonNameList = myGson.toJson(owner.contactNames);
		owner.prefsEditor.putString("namelist", jsonNameList).commit();
		String jsonNumberList = myGson.toJson(owner.contactNumbers);
		owner.prefsEditor.putString("numberlist", jsonNumberList).commit();

		owner.saveContactsToPrefs();

	}

}
