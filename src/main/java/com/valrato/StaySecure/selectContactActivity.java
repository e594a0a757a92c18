/*
 * Lets the user pick phone contacts, capped at five, in a mode taken from the launching intent's
 * flags. onCreate reads the flag into mode, then loadContacts reads the stored emergency or
 * track-me lists (JSON arrays in SharedPreferences), queries the phone's contacts and hides
 * already-saved numbers. Taps toggle a row across selectionStates, contactList and
 * selectedContacts, while selectedCount drives the "(n/5)" title. The save menu item either
 * returns one chosen contact in a result intent (modes 1 and 3) or writes merged name, number and
 * image lists to preferences. Emergency saves then post Contact1 to Contact5 to the server, or
 * start GCM registration first.
 */
package com.valrato.StaySecure;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class selectContactActivity extends ListActivity {

    /**
     * Set to this instance in onCreate; completeRegistration passes it to GCMRegistrar and the
     * no-network dialog.
     */
    public static Context activityContext;

    /**
     * Static scratch buffers that both save methods clear and refill before serialising them to
     * JSON, so their contents only hold for the most recent save.
     */
    private static ArrayList<String> contactNames = new ArrayList<String>();
    private static ArrayList<String> contactImages = new ArrayList<String>();
    private static ArrayList<String> contactNumbers = new ArrayList<String>();
    /**
     * Static so the registration path can show it; it becomes visible when completeRegistration
     * starts GCM registration.
     */
    public static LinearLayout savingProgressLayout;

    private String actionBarTitle;

    ListView listView;
    android.widget.SearchView.OnQueryTextListener searchQueryListener;

    SharedPreferences contactPrefs;
    SharedPreferences userPrefs;
    SharedPreferences trackMePrefs;
    SharedPreferences.Editor prefsEditor;
    private Cursor contactCursor;

    ArrayAdapter<Contacts> contactAdapter;

    /**
     * Holds the launching intent's flags: 1 and 3 are single-choice edits, 6 and 7 are
     * multi-select saves, and other values such as 2 take the default save branch.
     */
    int mode;
    /**
     * Starts as the count of stored contacts from loadContacts (or the "alreadyselected" extra in
     * mode 2) and is limited to five by onListItemClick.
     */
    int selectedCount;
    Intent intent;

    AdapterView.OnItemClickListener itemClickListener;
    List<Contacts> contactList = new ArrayList<Contacts>();
    /**
     * A HashSet, so its iteration order, which sets the Contact1..n numbering when saving, is not
     * the on-screen order.
     */
    Set<Contacts> selectedContacts = new HashSet<Contacts>();

    String countryCode;

    /**
     * One entry per row of contactList at the same index; loadContacts appends both together so
     * the indexes stay paired.
     */
    static List<Boolean> selectionStates;
    private ArrayList<String> savedNumbers = new ArrayList<String>();
    private ArrayList<String> savedNames = new ArrayList<String>();
    private ArrayList<String> savedImages = new ArrayList<String>();

    /**
     * -1 means no single row was chosen; the save handler adds the selection extras only when this
     * differs from -1.
     */
    int selectedPosition = -1;
    View selectedRowView;
    boolean rowSelected;
    int lastPosition = -1;
    com.google.gson.Gson gson;

    /**
     * The listeners get this activity in the constructor, so they exist before onCreate attaches
     * them in modes 1 and 3.
     */
    public selectContactActivity() {
        this.rowSelected = false;
        this.gson = new com.google.gson.Gson();
        this.itemClickListener = new ContactItemClickListener(this);
        this.searchQueryListener = new ContactSearchQueryListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d("Test", "onCreate");

        // Window features must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.select_contact_layout);
        handleIntent(getIntent());
        this.activityContext = this;
        this.intent = getIntent();

        ActionBar ab = getActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // Flag 7 (track-me multi-select) gets its own title; every other mode uses "Select
        // Contacts".
        if (this.intent.getFlags() == 7) {

            this.actionBarTitle = "Track me";
            updateTitle(this.actionBarTitle, 0);

        } else {

            this.actionBarTitle = "Select Contacts";
            updateTitle(this.actionBarTitle, 0);

        }

        // Finds the platform's own action bar title view by its resource name in the "android"
        // package, so its size and colour can be changed.
        TextView actionBarTitle = (TextView) this.findViewById(this.getResources().getIdentifier("action_bar_title", "id", "android"));

        actionBarTitle.setTextSize(20);
        actionBarTitle.setTextColor(Color.parseColor("#ffffff"));

        this.userPrefs = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        this.contactPrefs = this.getSharedPreferences("contactPref", MODE_PRIVATE);
        this.trackMePrefs = this.getSharedPreferences("trackmePref", MODE_PRIVATE);

        // An empty default means local numbers receive no prefix during normalisation in
        // loadContacts.
        this.countryCode = this.userPrefs.getString("countrycode", "");

        // Reset on every creation because the list is static and would otherwise keep rows from an
        // earlier instance.
        this.selectionStates = new ArrayList<Boolean>();

        // mode must be set before loadContacts runs on the next line, because loadContacts chooses
        // its preference file by mode; actionBarTitle is already set for the title it updates.
        this.mode = this.intent.getFlags();

        contactAdapter = new PhoneContactsAdapter(this, selectContactActivity.this, loadContacts());
        getListView().setFastScrollEnabled(true);
        this.setListAdapter(this.contactAdapter);
        this.listView = this.getListView();

        if (1 == this.mode) {

            this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            this.listView.setOnItemClickListener(this.itemClickListener);

            Log.d("Test", "FLAG_EMERGENCY_EDIT_CONTACTS - if");

        } else if (2 == this.mode) {

            // This overrides the stored-list count that loadContacts just set; a missing extra
            // counts as 1.
            this.selectedCount = this.intent.getIntExtra("alreadyselected", 1);

            Log.d("Test", "FLAG_EMERGENCY_ADD_MULTIPLE_CONTACTS_AFTER_REGISTRATION - if");

        } else if (3 == this.mode) {

            this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            this.listView.setOnItemClickListener(this.itemClickListener);

            Log.d("Test", "FLAG_TRACKME_EDIT_CONTACTS - if");

        }

        this.savingProgressLayout = (LinearLayout) this.findViewById(R.id.saving_progress_layout);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        Log.d("Test", "onListItemClick");
        Log.i("SelectContactActivity", "onListItemClick");

        //selectionStates 
        if (selectionStates != null && selectionStates.get(position)) {

            Log.d("Test", "selectedItem!= null && selectedItem.get(position)");

            v.setBackgroundColor(Color.WHITE); /*Select the white background*/
            selectionStates.set(position, false);

            if (contactList != null) {
                contactList.get(position).setSelected(false);
            }

            //Remove contact from set if it contains
            try {
                // Matching uses compareWith rather than equals, and removal goes through the
                // iterator so the set can change while it is walked.
                Contacts clickedContact = this.contactList.get(position);
                Iterator<Contacts> iterator = this.selectedContacts.iterator();
                while (iterator.hasNext()) {
                    if (clickedContact.compareWith(iterator.next()) == 0) {
                        iterator.remove();
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }

            this.selectedCount--;

        } else {

            // The cap applies only to new selections. With four stored contacts, one tap makes the
            // title read 5/5, and the next tap on an unselected row only shows the message.
            if (this.selectedCount == 5) {
                com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(this).text("5 Contacts already Selected"));
            } else {
                v.setBackgroundColor(getResources().getColor(R.color.gray_navigationbar_selection));
                if (selectionStates != null) {
                    selectionStates.set(position, true);
                }
                if (contactList != null) {
                    contactList.get(position).setSelected(true);
                }
                this.selectedContacts.add(contactList.get(position));
                this.selectedCount++;
            }
        }
        this.updateTitle(this.actionBarTitle, this.selectedCount);
    }

    private void updateTitle(String title, int count) {
        ActionBar actionbar = getActionBar();
        // With title "Select Contacts" and count 3, the bar reads "Select Contacts (3/5)".
        actionbar.setTitle(title + " (" + count + "/5)");
    }

    /**
     * Builds the list shown on screen. It first turns the mode's stored lists into sorted Contacts
     * so that savedNumbers follows the same order, then reads every phone-number row sorted by
     * display name, normalises each number, and leaves out rows that match the saved numbers. Mode
     * 6 and unknown modes load nothing stored, so every row is shown.
     */
    private List<Contacts> loadContacts() {

        Log.d("Test", "getContacts");

        Type type = new ContactsTypeToken(this).getType();
        String name, number, photoURI;

        ArrayList<Contacts> tempList = new ArrayList<Contacts>();
        String storedArrayList = "";
        String imageURl = "";
        String nameList = "";


        int size = 0;
        // Case 6 sets a zero count and then falls through to the default break.
        switch (this.mode) {

            case 1:
            case 2:
                Log.d("Test", "Emergency contact");

                if (this.contactPrefs.contains("numberlist")) {

                    storedArrayList = this.contactPrefs.getString("numberlist", "SelectContactActivity");
                    imageURl = this.contactPrefs.getString("imagelist", "SelectContactActivity");
                    nameList = this.contactPrefs.getString("namelist", "SelectContactActivity");

                    // The three stored arrays are read by index together, so they must have the
                    // same length and order.
                    this.savedNumbers = this.gson.fromJson(storedArrayList, type);
                    this.savedImages = this.gson.fromJson(imageURl, type);
                    this.savedNames = this.gson.fromJson(nameList, type);

                    size = this.savedNumbers.size();
                    this.selectedCount = size;

                    for (int i = 0; i < size; i++) {

                        tempList.add(new Contacts(this.savedNames.get(i), this.savedNumbers.get(i), this.savedImages.get(i)));
                    }
                    try {
                        Collections.sort(tempList);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // savedNumbers is rebuilt in the sorted order of tempList, which the skip loop
                    // below walks with its index j.
                    this.savedNumbers.clear();

                    for (int i = 0; i < tempList.size(); ++i) {
                        Log.i("SelectContactActivity", "Sorted List.. Names: " + tempList.get(i).getName());
                        this.savedNumbers.add(tempList.get(i).getNumber());
                    }
                }
                break;
            case 3:
            case 7:
                Log.d("Test", "TrackMe contact");

                if (this.trackMePrefs.contains("numberlist")) {
                    Log.d("Test", "(trackmePreferences.contains(StaySecureConstants.NUMBER_LIST) - if");

                    storedArrayList = this.trackMePrefs.getString("numberlist", "SelectContactActivity");
                    imageURl = this.trackMePrefs.getString("imagelist", "SelectContactActivity");
                    nameList = this.trackMePrefs.getString("namelist", "SelectContactActivity");

                    this.savedNumbers = this.gson.fromJson(storedArrayList, type);
                    this.savedImages = this.gson.fromJson(imageURl, type);
                    this.savedNames = this.gson.fromJson(nameList, type);

                } else {

                    Log.d("Test", "(trackmePreferences.contains(StaySecureConstants.NUMBER_LIST) - else");
                    this.savedNumbers = new ArrayList<String>();

                    this.savedImages = new ArrayList<String>();

                    this.savedNames = new ArrayList<String>();

                }
                size = this.savedNumbers.size();
                this.selectedCount = size;

                Log.d("Test", "allSavedNumber " + this.savedNumbers.size());

                for (int i = 0; i < size; i++) {
                    tempList.add(new Contacts(this.savedNames.get(i), this.savedNumbers.get(i), this.savedImages.get(i)));
                    Log.d("Test", "tempList adding");
                }

                Log.d("Test", "" + tempList);

                try {
                    Collections.sort(tempList);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                this.savedNumbers.clear();

                for (int i = 0; i < tempList.size(); ++i) {
                    this.savedNumbers.add(tempList.get(i).getNumber());
                    Log.d("Test", "allSavedNumber adding");
                    Log.d("Test", "allSavedNumber " + this.savedNumbers);

                }
                break;
            case 6:
                this.selectedCount = 0;
                size = 0;
            default:
                break;
        }

        this.contactCursor = selectContactActivity.this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");

        Resources resources = this.getResources();
        Uri EmptyUri = null;

        // Builds an android.resource URI for the icon_profile drawable, used as the image for
        // contacts that have no photo.
        EmptyUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(R.drawable.icon_profile) + '/' + resources.getResourceTypeName(R.drawable.icon_profile) + '/' + resources.getResourceEntryName(R.drawable.icon_profile));

        int i = 0;
        int j = 0;

        while (this.contactCursor.moveToNext()) {

            name = this.contactCursor.getString(this.contactCursor.getColumnIndex("display_name"));

            // "data1" is the phone number column. Dashes, spaces and brackets are removed, so
            // "(020) 123-4567" becomes "0201234567".
            number = this.contactCursor.getString(this.contactCursor.getColumnIndex("data1")).replace("-", "").replace(" ", "").replace("(", "").replace(")", "");

            Pattern pattern = Pattern.compile("^(0)");
            Pattern pattern2 = Pattern.compile("(^[^+])");
            Pattern pattern1 = Pattern.compile("^(00)");

            // The "00" rule runs first so an international prefix is not taken as a single leading
            // zero: "0044123" becomes "+44123" and the later rules then leave it alone.
            if (pattern1.matcher(number).find()) {
                number = "+" + number.substring(2, number.length());
            }
            // A single leading zero is replaced by countryCode: with "+44", "0201234567" becomes
            // "+44201234567", which now starts with "+" and so skips the next rule.
            if (pattern.matcher(number).find()) {
                number = this.countryCode + number.substring(1, number.length());
            }
            if (pattern2.matcher(number).find()) {
                number = this.countryCode + number;
            }

            photoURI = this.contactCursor.getString(this.contactCursor.getColumnIndex("photo_uri"));

            if (photoURI == null) {
                photoURI = EmptyUri.toString();
            }

            Contacts contact = new Contacts(name, number, photoURI);

            // Only savedNumbers[j] is compared, and j advances on each match, so saved numbers are
            // hidden only when they appear among the cursor rows in the same order as the sorted
            // saved list.
            if (j < size && size >= 1) {

                if (!number.equals(this.savedNumbers.get(j))) {
                    this.contactList.add(contact);
                    this.selectionStates.add(false);
                } else {
                    j++;
                }
            } else {
                this.selectionStates.add(false);
                this.contactList.add(contact);
            }
            i++;
        }
        this.contactCursor.close();

        // The title count is the number of stored contacts, whatever selectedCount is later set to
        // in onCreate.
        this.updateTitle(this.actionBarTitle, tempList.size());
        try {
            // Every selection state is still false here, so sorting contactList does not break its
            // pairing with selectionStates.
            Collections.sort(this.contactList);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return this.contactList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d("Test", "onOptionsItemSelected");
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                this.overridePendingTransition(R.anim.open_main, R.anim.close_next);
                return true;
            case R.id.saveContactSelection:
                // Without a network nothing is saved: the user sees a message and the screen
                // closes.
                if (new NetworkConnectivityChecker(this).isNetworkAvailable()) {
                    if (this.mode == 1) {
                        Log.d("Test", "FLAG_EMERGENCY_EDIT_CONTACTS");

                        Intent returnIntent = new Intent();
                        // Modes 1 and 3 send back only the chosen row, as the Contacts extra and
                        // its list position as a string, plus flag 3.
                        returnIntent.addFlags(3);

                        if (this.selectedPosition != -1) {
                            returnIntent.putExtra("singleselection", this.contactList.get(this.selectedPosition));
                            returnIntent.putExtra("singlePosition", Integer.toString(this.selectedPosition));
                        }

                        this.setResult(RESULT_OK, returnIntent);
                        this.finish();
                        this.overridePendingTransition(R.anim.open_main, R.anim.close_next);
                        return true;

                    } else if (this.mode == 6) {

                        Log.d("Test", "FLAG_EMERGENCY_ADD_MULTIPLE_CONTACTS_WHILE_REGISTRATION");

                        // Mode 6 stays open after saving; it returns without finishing, unlike the
                        // other branches.
                        if (this.selectedCount == 0) {
                            com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(this).text("Please select at least one Contact"));
                        } else {
                            this.saveEmergencyContacts();
                        }
                        return true;

                    } else if (this.mode == 7) {

                        Log.d("Test", "FLAG_TRACKME_ADD_MULTIPLE_CONTACTS");

                        if (this.selectedCount == 0) {
                            com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(this).text("Please select at least one Contact"));
                        } else {
                            this.saveTrackMeContacts();
                        }

                        // Mode 7 always finishes with an empty result, even when nothing was
                        // selected and only the message was shown.
                        Intent emptyIntent = new Intent();

                        this.setResult(RESULT_OK, emptyIntent);
                        this.finish();
                        this.overridePendingTransition(R.anim.open_main, R.anim.close_next);
                        return true;

                    } else if (this.mode == 3) {

                        Log.d("Test", "FLAG_TRACKME_EDIT_CONTACTS");

                        Intent returnIntent = new Intent();
                        returnIntent.addFlags(3);

                        if (this.selectedPosition != -1) {
                            returnIntent.putExtra("singleselection", this.contactList.get(this.selectedPosition));
                            returnIntent.putExtra("singlePosition", Integer.toString(this.selectedPosition));
                        }

                        this.setResult(RESULT_OK, returnIntent);
                        this.finish();
                        this.overridePendingTransition(R.anim.open_main, R.anim.close_next);

                        return true;

                    } else {
                        if (this.selectedCount == 0) {
                            com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(this).text("Please select at least one Contact"));
                        } else {
                            this.saveEmergencyContacts();

                            Intent returnIntent = new Intent();
                            // Mode 2 and any unlisted mode save the selection, then finish with
                            // flag 4; with no selection they stay open.
                            returnIntent.addFlags(4);

                            this.setResult(RESULT_OK, returnIntent);
                            this.finish();
                            this.overridePendingTransition(R.anim.open_main, R.anim.close_next);
                        }
                    }
                } else {
                    com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(this).text("Network unavailable, please try again later."));
                    this.finish();
                    this.overridePendingTransition(R.anim.open_main, R.anim.close_next);

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void completeRegistration() {

        if (new NetworkConnectivityChecker(this).isNetworkAvailable()) {
            // Both checks run before registering, so a device or manifest that cannot use GCM
            // fails here rather than during registration.
            GCMRegistrar.checkDevice(this.activityContext);

            GCMRegistrar.checkManifest(this.activityContext);

            Logger.logDebug("SelectContactActivity", "RegId: " + GCMRegistrar.getRegistrationId(this.activityContext));

            View contactLayout = this.getLayoutInflater().inflate(R.layout.activity_multi_contacts, null);
            // The progress layout is shown while GCM registration runs, after the call below
            // starts it.
            this.savingProgressLayout.setVisibility(View.VISIBLE);

            // Register with GCM
            GCMRegistrar.register(this.activityContext, new String[]{"YOUR_GCM_SENDER_ID"});

        } else {

            String NO_INTERNET = this.getString(R.string.no_internert_connection);
            String NO_INTERNET_MESSAGE = this.getString(R.string.no_interent_message);
            new AlertDialogManager().showDialog(this.activityContext, NO_INTERNET, NO_INTERNET_MESSAGE, this.getString(R.string.settings), this.getString(R.string.cancel), true);

        }

    }

    /**
     * Writes the track-me list. New selections come first as Contact1..n in the track-me
     * preferences, then the stored entries follow with the numbering continued; all of them are
     * then saved as three JSON arrays. Example: two new and three stored contacts produce Contact1
     * to Contact5 and arrays of five.
     */
    public void saveTrackMeContacts() {

        Log.d("Test", "saveTrackMeContacts");

        this.prefsEditor = this.trackMePrefs.edit();

        com.google.gson.Gson gson = new com.google.gson.Gson();

        contactImages.clear();
        contactNames.clear();
        contactNumbers.clear();

        // These are cleared and then either replaced from the stored JSON or left empty when
        // nothing is stored.
        savedImages.clear();
        savedNames.clear();
        savedNumbers.clear();

        int i = 1;

        for (Contacts contacts : this.selectedContacts) {

            contactImages.add(contacts.getImage());
            contactNames.add(contacts.getName());
            contactNumbers.add(contacts.getNumber());

            this.prefsEditor.putString("Contact" + i, contacts.getNumber()).commit();
            i++;

            Log.d("Test", "mBucketList - for" + contacts.getNumber());
        }

        if (!this.trackMePrefs.contains("numberlist")) {
            Log.d("Test", "!trackmePreferences.contains(StaySecureConstants.NUMBER_LIST)");

        } else {
            Log.d("Test", "!trackmePreferences.contains(StaySecureConstants.NUMBER_LIST) - else");

            Type type = new SavedTrackMeListTypeToken(this).getType();

            String storedArrayList = this.trackMePrefs.getString("numberlist", "SelectContactActivity");
            String imageURl = this.trackMePrefs.getString("imagelist", "SelectContactActivity");
            String nameList = this.trackMePrefs.getString("namelist", "SelectContactActivity");

            this.savedNumbers = gson.fromJson(storedArrayList, type);
            this.savedNames = gson.fromJson(nameList, type);
            this.savedImages = gson.fromJson(imageURl, type);


            // The stored arrays are read by the same index, so a shorter image or name array ends
            // the save in an exception.
            for (int x = 0; x < this.savedNumbers.size(); x++) {
                contactImages.add(this.savedImages.get(x));
                contactNames.add(this.savedNames.get(x));

                contactNumbers.add(this.savedNumbers.get(x));

                try {
                    this.prefsEditor.putString("Contact" + i, this.savedNumbers.get(x)).commit();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();

                }
                i++;
            }
        }
        String imgeList = gson.toJson(contactImages);
        this.prefsEditor.putString("imagelist", imgeList).commit();

        String nameList = gson.toJson(contactNames);
        this.prefsEditor.putString("namelist", nameList).commit();

        String numbnerList = gson.toJson(contactNumbers);
        this.prefsEditor.putString("numberlist", numbnerList).commit();

    }

    /**
     * Same merge as saveTrackMeContacts, but the Contact keys go to userPrefs, where
     * sendUpdateRequest reads them. Afterwards it either posts the list, when a GCM id is already
     * stored, or starts registration.
     */
    public void saveEmergencyContacts() {

        this.prefsEditor = this.contactPrefs.edit();

        com.google.gson.Gson gson = new com.google.gson.Gson();

        contactImages.clear();
        contactNames.clear();
        contactNumbers.clear();
        int i = 1;

        for (Contacts contacts : this.selectedContacts) {

            contactImages.add(contacts.getImage());
            contactNames.add(contacts.getName());
            contactNumbers.add(contacts.getNumber());

            // Only keys 1..n are written on each save, so a higher Contact key keeps any value
            // written by an earlier save.
            SharedPreferences.Editor storedContact = userPrefs.edit();
            storedContact.putString("Contact" + i, contacts.getNumber());
            storedContact.commit();

            i++;
        }

        // Mode 6 lists every contact, so its selection is the whole list and replaces the stored
        // one; merging it again would store it twice when save is tapped twice.
        if (this.mode != 6 && contactPrefs.contains("numberlist")) {

            Type type = new SelectedContactsTypeToken(this).getType();

            String storedArrayList = this.contactPrefs.getString("numberlist", "SelectContactActivity");
            String imageURl = this.contactPrefs.getString("imagelist", "SelectContactActivity");
            String nameList = this.contactPrefs.getString("namelist", "SelectContactActivity");

            this.savedNumbers = gson.fromJson(storedArrayList, type);
            this.savedNames = gson.fromJson(nameList, type);
            this.savedImages = gson.fromJson(imageURl, type);

            try {

                for (int x = 0; x < this.savedNumbers.size(); x++) {

                    contactImages.add(this.savedImages.get(x));
                    contactNames.add(this.savedNames.get(x));

                    contactNumbers.add(this.savedNumbers.get(x));

                    SharedPreferences.Editor storedContact = userPrefs.edit();
                    storedContact.putString("Contact" + i, this.savedNumbers.get(x));
                    storedContact.commit();

                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String imgeList = gson.toJson(contactImages);
        this.prefsEditor.putString("imagelist", imgeList).commit();

        String nameList = gson.toJson(contactNames);
        this.prefsEditor.putString("namelist", nameList).commit();

        String numbnerList = gson.toJson(contactNumbers);
        this.prefsEditor.putString("numberlist", numbnerList).commit();

        String gcmRegId = GCMRegistrar.getRegistrationId(this);
        String storedGCMRegId = userPrefs.getString("GcmRegID", "");

        // The fresh id from GCMRegistrar is only checked for null, while the decision rests on
        // whether a GcmRegID was stored in userPrefs.
        if (gcmRegId != null && !storedGCMRegId.isEmpty()) {

            //call updateContactList api
            sendUpdateRequest();

        } else {

            // otherwise get a new GCM Reg id
            this.completeRegistration();

        }
    }

    /**
     * Posts SimID, GcmRegID and Contact1 to Contact5 from userPrefs. Any key that was never
     * written is sent as an empty string. The response and error listeners both receive this
     * activity.
     */
    private void sendUpdateRequest() {
        // url to update the contacts
        String url = this.getString(R.string.updatecontacts);

        Map<String, String> params = new HashMap<String, String>();
        params.put("SimID", userPrefs.getString("SimID", ""));
        params.put("GcmRegID", userPrefs.getString("GcmRegID", ""));
        params.put("Contact1", userPrefs.getString("Contact1", ""));
        params.put("Contact2", userPrefs.getString("Contact2", ""));
        params.put("Contact3", userPrefs.getString("Contact3", ""));
        params.put("Contact4", userPrefs.getString("Contact4", ""));
        params.put("Contact5", userPrefs.getString("Contact5", ""));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, params, new SelectContactResponseListener(this), new UpdateContactsErrorListener(this));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so repeated calls do not add the actions twice.
        menu.clear();
        this.getMenuInflater().inflate(R.menu.contacts_action, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search intent that reaches a running instance goes through the same handling as the
        // one in onCreate.
        handleIntent(intent);

    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            @SuppressWarnings("unused")
            String searchQuery = intent.getStringExtra(SearchManager.QUERY);

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the extra finish lets the closing transition below be
        // applied.
        this.finish();
        this.overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

}
