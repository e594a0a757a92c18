/*
 * Lists phone contacts for selectContactActivity, one recycled row per contact, with an A to Z
 * fast-scroll index and a filter from ContactsFilter. contacts is the list the rows show and
 * count. The constructor shares it with the caller and the ArrayAdapter base, and keeps
 * allContacts as an untouched copy for filtering. Each row reads its name and number from
 * contacts, and its photo and selected state from activity.contactList at the same position.
 * Section lookups match initials through HangulMatcher.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valrato.StaySecure.geo.HangulMatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PhoneContactsAdapter extends ArrayAdapter implements SectionIndexer {
    final selectContactActivity activity;
    LayoutInflater inflater;
    private List<Contacts> contacts;
    List<Contacts> allContacts;
    /**
     * The name view of the row most recently inflated; recycled rows never update it.
     */
    TextView nameView;

    /**
     * Index 0 is "#" for names starting with a digit; indexes 1 to 26 are A to Z.
     */
    private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public PhoneContactsAdapter(selectContactActivity activity, Context context, List contacts) {
        // The base adapter gets the same list object, so its own add, remove or clear calls change
        // what getCount reports.
        super(context, R.layout.single_contact_layout, contacts);
        this.activity = activity;
        this.contacts = contacts;
        // A separate copy: clear and add on this adapter change the shared contacts list, so
        // filtering needs this unchanged source.
        this.allContacts = new ArrayList<>(this.contacts);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the shown list, which shrinks while a filter is applied.
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Both lookups read the shown list, so a position is valid only below getCount.
        return getContact(position);
    }

    public Contacts getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same contact gets another id once a filter changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // We saved 3 member variables in our PhoneContactViewHolder - so reuse them

        PhoneContactViewHolder contactViewHolder;

        // Views are inflated only for new rows; recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            // The row below is inflated without a parent, so layout attributes on its root view
            // are not applied.
            contactViewHolder = new PhoneContactViewHolder();
            // Get the layout from xml
            convertView = inflater.inflate(R.layout.single_contact_layout, null);
            // Set the member variables according to view IDs
            contactViewHolder.name = (TextView) convertView.findViewById(R.id.contact_name);
            contactViewHolder.number = (TextView) convertView.findViewById(R.id.contact_number);
            contactViewHolder.image = (ImageView) convertView.findViewById(R.id.contact_img);
            convertView.setTag(contactViewHolder);

            // The name view is also tagged under its own id.
            convertView.setTag(R.id.contact_name, contactViewHolder.name);
            nameView = contactViewHolder.name;
        } else {
            // The tag set on first inflation is the holder, so this cast holds for every row made
            // here.
            contactViewHolder = (PhoneContactViewHolder) convertView.getTag();
        }

        // Set them to their real values
        contactViewHolder.name.setText(contacts.get(position).getName());
        // Name and number are both overwritten on every bind, so no recycled text survives.
        contactViewHolder.number.setText(contacts.get(position).getNumber());

        // Holds the scaled photo for this row, or null after a read failure.
        Bitmap thumb;
        try {
            // The photo is scaled to 100 by 100 pixels, matching the size passed to the rounding
            // call.
            thumb = MediaStore.Images.Media.getBitmap(activity.getContentResolver(),
                    Uri.parse(activity.contactList.get(position).getPhotoUri()));
            // reduce size to save on memory
            thumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
        } catch (IOException e) {
            // On a read failure the row shows the default icon below, not a recycled row's photo.
            thumb = null;
            e.printStackTrace();
        }

        // change scaled bmp to rounded bmp. Pass in bitmap and bitmap size
        if (thumb != null)
            contactViewHolder.image.setImageBitmap(BitmapUtils.getRoundedBitmap(thumb, 100));
        else
            contactViewHolder.image.setImageResource(R.drawable.icon_profile);

        // The scaled bitmap is recycled once the rounded one has been set.
        if (thumb != null) {
            thumb.recycle();
        }

        // Both branches set a colour because recycled rows keep the previous row's background.
        if (activity.contactList.get(position).isSelected())
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.gray_navigationbar_selection));
        else {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {

        // Walk back from the requested section and return the position of the
        //   first contact whose name starts with that section's letter.
        //   Section 0 ("#") matches names starting with a digit.

        for (int i = section; i >= 0; i--) {
            // Returns the first contact whose initial matches section i; if none, tries i minus 1.
            // Asking for "C" with no C names but some B names gives the first B. Names must be
            // non-empty, since charAt(0) is read.
            for (int j = 0; j < getCount(); j++) {
                if (i == 0) {
                    // Section 0 checks the initial against the digits 0 to 9.
                    for (int k = 0; k <= 9; k++) {
                        // Section 0 tries the ten digit strings "0" to "9" against the initial,
                        // returning at the first match.
                        if (HangulMatcher.matchesInitials(String.valueOf(getContact(j).getName()
                                .charAt(0)), String.valueOf(k))) {

                            return j;
                        }
                    }
                }
                else {
                    // For i = 3 the letter is "C", since index 0 holds "#".
                    if (HangulMatcher.matchesInitials(String.valueOf(getContact(j).getName().charAt(0)),
                            String.valueOf(sectionLetters.charAt(i)))) {
                        return j;
                    }
                }
            }
        }

        // Reached only when no contact matches the requested section or any before it.
        return 0;
    }

    @Override
    public int getSectionForPosition(int arg0) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Builds 27 one-character labels in the same order as sectionLetters.
        String[] sections = new String[sectionLetters.length()];
        // sections[0] is "#", sections[1] is "A" and sections[26] is "Z".
        for (int i = 0; i < sectionLetters.length(); i++)
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        return sections;

    }

    @Override
    public Filter getFilter() {
        // A new filter is made on every call, each bound to this adapter.
        return new ContactsFilter(this);
    }
}
