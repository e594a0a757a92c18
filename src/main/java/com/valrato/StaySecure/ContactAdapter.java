/*
 * Turns the fragment's contact list into rows showing a name, a number and a 150-pixel photo. It
 * colors each row from two sources: the action-mode highlight map and the static
 * TrackMeFragment.trackedNumbers. It also holds the action-mode checked set that
 * ContactActionModeListener reads for edit and delete. Removing a contact rebuilds the fragment's
 * three parallel image, name and number lists and stores each as JSON in trackMePrefs, the form
 * loadSavedContacts reads back.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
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

class ContactAdapter extends ArrayAdapter {   // ArrayAdapter

    /**
     * This is the same list object passed to the ArrayAdapter superclass, and getItem, getCount
     * and remove all go through it.
     */
    private List<Contacts> contacts;
    LayoutInflater inflater;
    /**
     * Only checked positions are kept as keys. Unchecking deletes the key, so every stored value
     * is true.
     */
    private SparseBooleanArray checkedItems;
    /**
     * A row is highlighted whenever its position has an entry, whatever the stored value.
     */
    private HashMap<Integer, Boolean> highlightedItems;
    final TrackMeFragment fragment;

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public void remove(Object object){
        removeContact((Contacts) object);
    }

    @SuppressWarnings("unchecked")
    public ContactAdapter(TrackMeFragment trackMeFragment, Context context, List list) {
        super(context, R.layout.custom_row_selected_contact, list);
        this.fragment = trackMeFragment;
        contacts = list;
        inflater =  LayoutInflater.from(context);
        checkedItems = new SparseBooleanArray();
        highlightedItems = new HashMap();
    }

    public int getCount() {
        return contacts.size();
    }

    public Contacts getContact(int position) {
        return contacts.get(position);
    }

    /**
     * Ids are plain positions, so they shift when a contact before a row is removed.
     */
    public long getItemId(int position){
        return position;
    }

    public View getView(int position, View convertView,
                        ViewGroup parent) {
        TrackMeContactViewHolder holder;
        Bitmap photo = null;

        // Row views are recycled: a new row caches its three child views in a holder tag, and a
        // reused row takes them back from it.
        if (convertView == null) {
            holder = new TrackMeContactViewHolder();
            convertView = inflater.inflate(R.layout.custom_row_selected_contact, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.custom_row_selected_contact_name);
            holder.number = (TextView) convertView
                    .findViewById(R.id.custom_row_selected_contact_number);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.custom_row_selected_contact_img);
            convertView.setTag(holder);
            convertView.setTag(R.id.contact_name, holder.name);
        } else {
            holder = (TrackMeContactViewHolder) convertView.getTag();
        }

        holder.name.setText(contacts.get(position).getName());
        holder.number.setText(contacts.get(position).getNumber());

        // A failed image read leaves photo null, and that null is still passed to
        // ContactPhotoUtils.
        try {
            photo = MediaStore.Images.Media.getBitmap(fragment
                    .getActivity()
                    .getContentResolver(),
                    Uri.parse(fragment.contacts.get(position).getImage()));
            photo = Bitmap.createScaledBitmap(photo, 150, 150, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        holder.image.setImageBitmap(ContactPhotoUtils.toContactPhoto(photo, 150));
        // The background is reset first because a recycled row may still carry an earlier color.
        // Each later setBackgroundColor overrides it, so the tracked-number color wins over the
        // highlight.
        convertView.setBackgroundColor(Color.TRANSPARENT);

        if (highlightedItems.get(position) != null) {
            convertView.setBackgroundColor(fragment.getResources().getColor(R.color.primaryColor));
        }

        // While TrackMe runs, rows whose number is in trackedNumbers get the tracking color;
        // otherwise matching rows are set to white. The match uses String.equals, so numbers must
        // be stored in identical form.
        if(fragment.userInfoPrefs.getBoolean("trackMeServiceStarted", false)) {
            Log.i("TrackMeFragment", "---------------->>>   Size : "
                    + TrackMeFragment.trackedNumbers.size());

            for (int i = 0; i < TrackMeFragment.trackedNumbers.size(); i++) {
                Log.v("TrackMeFragment",
                        "<<<<<<<<<<<----------------->>>>>>>>>>Numbers :"
                                + TrackMeFragment.trackedNumbers.get(i));

                if (contacts.get(position).getNumber().equals(TrackMeFragment.trackedNumbers.get(i))) {
                    Log.d("TrackMeFragment", "Numbers Found");
                    convertView.setBackgroundColor(Color.parseColor("#65d4c1"));
                }
            }
        } else {
            for (int i = 0; i < TrackMeFragment.trackedNumbers.size(); i++) {

                if (contacts.get(position).getNumber().equals(TrackMeFragment.trackedNumbers.get(i))) {
                    Log.d("TrackMeFragment", "Numbers not found");
                    convertView.setBackgroundColor(Color.WHITE);
                }
            }
        }

        if (photo != null) {
            photo.recycle();
        }

        return convertView;
    }

    public void setHighlighted(int position, boolean checked) {
        highlightedItems.put(position, checked);
        notifyDataSetChanged();
    }

    public void clearHighlight(int position) {
        highlightedItems.remove(position);
        notifyDataSetChanged();
    }

    public void clearHighlights() {
        highlightedItems = new HashMap();
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops the first contact equal to the argument, and the remaining list is
     * saved at once. The view refresh comes from the clear calls when the action mode ends.
     */
    public void removeContact(Contacts contact) {
        contacts.remove(contact);
        saveContacts();
    }

    public void toggleChecked(int position) {
        // SparseBooleanArray.get returns false for a missing key, so the first toggle of a row
        // checks it.
        setChecked(position, !checkedItems.get(position));
    }

    public void clearChecked() {
        checkedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    public void setChecked(int position, boolean checked) {
        if(checked) {
            checkedItems.put(position, checked);
        } else {
            checkedItems.delete(position);
            notifyDataSetChanged();
        }
    }

    private void saveContacts() {
        Gson gson = new Gson();
        fragment.prefsEditor = TrackMeFragment.trackMePrefs.edit();
        fragment.imageUris.clear();
        fragment.contactNumbers.clear();
        fragment.contactNames.clear();

        // Rebuilding all three lists in one loop keeps index i of each on the same contact, which
        // loadSavedContacts relies on when it pairs them again.
        for (int i = 0; i < contacts.size(); i++) {
            fragment.imageUris.add(contacts.get(i).getImage());
            fragment.contactNames.add(contacts.get(i).getName());
            fragment.contactNumbers.add(contacts.get(i).getNumber());
        }

        String json = gson.toJson(fragment.imageUris);
        // All three puts share one editor, and each commit writes synchronously, so the keys are
        // stored before the method returns.
        fragment.prefsEditor.putString("imagelist", json)
                .commit();
        json = gson.toJson(fragment.contactNames);
        fragment.prefsEditor.putString("namelist", json)
                .commit();
        json = gson.toJson(fragment.contactNumbers);
        fragment.prefsEditor.putString("numberlist", json)
                .commit();
    }
}
