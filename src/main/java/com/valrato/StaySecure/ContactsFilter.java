/*
 * Filters the contact adapter by a case-insensitive substring match on each contact's name. It
 * scans adapter.allContacts, then replaces the adapter's visible items with the matches; an empty
 * query brings back every contact.
 */
package com.valrato.StaySecure;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ContactsFilter extends Filter {
    final PhoneContactsAdapter adapter;

    ContactsFilter(PhoneContactsAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Lowercasing both the query and each name lets "ann" and "Ann" match the same contacts,
        // e.g. "Joanne".
        constraint = constraint.toString().toLowerCase();
        FilterResults result = new FilterResults();
        if (constraint != null && constraint.toString().length() > 0) {
            List<Contacts> filteredItems = new ArrayList<>();

            for (Contacts contacts : adapter.allContacts) {
                if (contacts.getName().toLowerCase().contains(constraint)) {
                    filteredItems.add(contacts);
                }
            }
            result.values = filteredItems;
            result.count = filteredItems.size();
        } else {
            // An empty query yields the whole allContacts list, so clearing the search box shows
            // every contact again.
            result.values = adapter.allContacts;
            result.count = adapter.allContacts.size();
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The adapter is emptied and refilled from the result list, then told once to redraw.
        adapter.clear();
        for (Contacts contacts : (List<Contacts>) results.values) {
            adapter.add(contacts);
        }
        adapter.notifyDataSetChanged();

    }
}
