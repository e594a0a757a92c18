/*
 * Shows up to five chosen contacts. They are kept in the contactPref preferences as three parallel
 * Gson JSON lists: imagelist, namelist and numberlist. onResume rebuilds the adapter from those
 * lists unless resultFlags is non-zero. The add menu item opens selectContactActivity with request
 * code 2, and that result triggers a full reload. A request code 1 result instead replaces the
 * single entry at editIndex in memory and in prefs. Whenever the numbers change,
 * saveContactsToPrefs copies them into the fixed keys Contact1 to Contact5 of userInfo and posts
 * them, with SimID and GcmRegID, to the updatecontacts URL.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsFragment extends ListFragment {

	ContactsAdapter contactsAdapter;
    /**
     * loadContacts clears and refills this one list instance rather than replacing it, and returns
     * it to each new ContactsAdapter.
     */
    List<Contacts> contacts = new ArrayList<Contacts>();
    MenuItem addContactItem;
    /**
     * These are parallel lists, so index i in each belongs to the same contact. Both stay null
     * until loadContacts runs, which happens only when an imagelist key exists.
     */
    ArrayList<String> imageUrls, contactNames;
    /**
     * This starts as an empty list, unlike the two above, and loadContacts replaces it with the
     * decoded number list.
     */
    ArrayList<String> contactNumbers = new ArrayList<String>();
    /**
     * It is attached to the list view on every onResume for modal multi-choice selection.
     */
    AbsListView.MultiChoiceModeListener multiChoiceListener = new ContactSelectionCallback(this);
    ListView contactListView;
    SharedPreferences contactPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * A request code 1 result writes the returned contact at this index in all four lists, so the
     * index must be below their size.
     */
    int editIndex;// index to update on returning from select contacts activity
    /**
     * Set from the result intent's flags. Any non-zero value makes onResume skip the reload.
     */
    int resultFlags = 0;
    boolean imagesLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstance)
    {
    	setHasOptionsMenu(true);
    	View rootView = inflater.inflate(R.layout.contacts_layout, container, false);
    	// onResume and onActivityResult read contactPrefs, so they rely on onCreateView having run
    	// first.
    	contactPrefs = getActivity().getSharedPreferences("contactPref", Context.MODE_PRIVATE);
    	return rootView;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if(resultFlags == 0){
    		//avoids redundant loading of contacts when Returning from selectContactActivty(resultFlag != 0)
    		if(contactPrefs.contains("imagelist")){
    			// Without a saved imagelist, contactsAdapter keeps its previous value, and
    			// setListAdapter below still runs with it.
    			contactsAdapter = new ContactsAdapter(this, getActivity(), loadContacts());
    		}
    		
    		setListAdapter(contactsAdapter);
    	}
    	// Choice mode and the multi-choice listener are set on every resume, whatever the value of
    	// resultFlags.
    	contactListView = getListView();
    	contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    	
    	contactListView.setMultiChoiceModeListener(multiChoiceListener);

    }

    /**
     * Removes all five Contact keys, then writes one key per number, mapping index i to
     * Contact(i+1). For example, three numbers fill Contact1 to Contact3 and leave Contact4 and
     * Contact5 absent. Numbers past the fifth fall to the default branch and are not stored. Every
     * remove and put commits on its own.
     */
    final void saveContactsToPrefs()
    {
    	SharedPreferences userPrefs = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = userPrefs.edit();
    	
    	editor.remove("Contact1").commit();
    	editor.remove("Contact2").commit();
    	editor.remove("Contact3").commit();
    	editor.remove("Contact4").commit();
    	editor.remove("Contact5").commit();
    	
    	if(!contactNumbers.equals(null) && !contactNumbers.isEmpty()){
    		for (int i = 0; i < contactNumbers.size(); i++) {
        		switch(i){
        		
        		case 0:
        			editor.putString("Contact1", contactNumbers.get(0)).commit();
        			break;
        		case 1:
        			editor.putString("Contact2", contactNumbers.get(1)).commit();
        			break;
        		case 2:
        			editor.putString("Contact3", contactNumbers.get(2)).commit();
        			break;
        		case 3:
        			editor.putString("Contact4", contactNumbers.get(3)).commit();
        			break;
        		case 4:
        			editor.putString("Contact5", contactNumbers.get(4)).commit();
        			break;
        		default:
        			break;
        		}
        	}
    	}
		// The upload runs even when contactNumbers is empty, so the server then receives five
		// empty contact fields.
		uploadContacts();
    }
    /**
     * Reads back the Contact keys just written, plus SimID and GcmRegID, from userInfo, using an
     * empty string for any absent key. It posts them as the request's parameter map to the
     * updatecontacts URL through AppController's request queue. The reply goes to
     * UploadContactsResponseListener or UploadContactsErrorListener.
     */
    private void uploadContacts()
    { 
    	SharedPreferences pref = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);

    	String url = getString(R.string.updatecontacts);
    	Map<String, String> params = new HashMap<String, String>();

    	params.put("SimID", pref.getString("SimID", ""));
    	params.put("GcmRegID", pref.getString("GcmRegID", ""));
    	params.put("Contact1", pref.getString("Contact1", ""));
    	params.put("Contact2", pref.getString("Contact2", ""));
    	params.put("Contact3", pref.getString("Contact3", ""));
    	params.put("Contact4", pref.getString("Contact4", ""));
    	params.put("Contact5", pref.getString("Contact5", ""));

    	JsonObjectRequest jsObjRequest = new JsonObjectRequest(
    			com.android.volley.Request.Method.POST, url, params, new UploadContactsResponseListener(this), new UploadContactsErrorListener(this));
    	AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Decodes the three JSON lists from contactPref and zips them by index into Contacts objects.
     * The count comes from imageUrls, so namelist and numberlist need at least as many entries.
     * For example, lists of two images, two names and two numbers give two contacts.
     */
    private List<Contacts> loadContacts()
    {
    	Gson gson = new Gson();
    	String defaultSet = getTag();
    	String imagelist = contactPrefs.getString("imagelist", defaultSet);
    	String namelist = contactPrefs.getString("namelist", defaultSet);
    	String numberlist = contactPrefs.getString("numberlist", defaultSet);
    	
    	Type type = new StringListTypeToken(this)
				.getType();
    	
    	imageUrls = gson.fromJson(imagelist, type);
    	contactNames = gson.fromJson(namelist, type);
    	contactNumbers = gson.fromJson(numberlist, type);
    	int size = imageUrls.size();
    	
    	// Clearing first keeps repeated reloads from appending duplicates, because the same
    	// contacts instance is reused.
    	contacts.clear();
    	
    	for(int i = 0; i < size; i++){
	
    		contacts.add(new Contacts(contactNames.get(i), contactNumbers.get(i), imageUrls.get(i)));
    	}
    	
    	return contacts;
    	
    }
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing the menu before inflating add_contact keeps repeated calls from stacking
		// duplicate items.
		menu.clear();
		inflater.inflate(R.menu.add_contact, menu);
		addContactItem = menu.findItem(R.id.addContact);
		// The add item is hidden once five or more contacts are loaded, which matches the five
		// Contact slots that saveContactsToPrefs can store.
		if(contacts != null && !contacts.isEmpty() && contacts.size() >= 5){
			addContactItem.setVisible(false);
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		if( item.getItemId() == R.id.addContact){
			// Request code 2 tells onActivityResult to reload everything from prefs when this
			// activity returns.
			Intent localIntent = new Intent(getActivity(), selectContactActivity.class);
	        localIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        try{
	        	// contactNames is null until loadContacts has run. In that case the
	        	// NullPointerException handler below starts the same activity without the
	        	// alreadyselected count.
	        	if(!contactNames.isEmpty())
	        		localIntent.putExtra("alreadyselected", contactNames.size());
	        	startActivityForResult(localIntent, 2);
	        	getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
	        }
	        catch(NullPointerException e){
	        	startActivityForResult(localIntent, 2);
	        	getActivity()
	        	.overridePendingTransition(R.anim.open_next, R.anim.close_main);
	        }
	        return true;
		}else
			return super.onOptionsItemSelected(item);
    }
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 1 returns one contact that replaces the entry at editIndex. The three JSON lists
		// are rewritten, the numbers are re-saved and uploaded, and the in-memory list is patched
		// instead of reloaded.
		if((requestCode == 1) && (resultCode == Activity.RESULT_OK) && data.getExtras() != null){
			
			Contacts localContact = data.getExtras().getParcelable("singleselection");
				Gson gson = new Gson();
				prefsEditor = contactPrefs.edit();
				
				// All three lists must already be loaded and longer than editIndex, or set throws.
				imageUrls.set(editIndex, localContact.getImage());
				contactNames.set(editIndex, localContact.getName());
				contactNumbers.set(editIndex, localContact.getNumber());
				
				String imageList = gson.toJson(imageUrls);
				prefsEditor.putString("imagelist", imageList).commit();
				
				String nameList = gson.toJson(contactNames);
				prefsEditor.putString("namelist", nameList).commit();
				
				String numberList = gson.toJson(contactNumbers);
				prefsEditor.putString("numberlist", numberList).commit();
				
				// This runs after numberlist is written, so the new number reaches the Contact
				// slots and the upload.
				saveContactsToPrefs();
				
				contacts.set(editIndex, localContact); //update the [editIndex] index with the new one from the select contact activity
				
				contactsAdapter.notifyDataSetChanged();
				contactsAdapter.notifyDataSetInvalidated();
				
				if(!contacts.isEmpty() && contacts.size() >= 5){
					addContactItem.setVisible(false);
					getActivity().supportInvalidateOptionsMenu();
					
				}
				
				
				contacts.get(editIndex).setSelected(false);
			
			// Non-zero flags stop onResume from reloading over this in-memory edit.
			resultFlags = data.getFlags();
		}
		
		// Request 2 reloads the contacts from prefs and installs the rebuilt adapter, instead of
		// patching the list in place as request 1 does.
		if((requestCode == 2) && (resultCode == Activity.RESULT_OK)){
			if(contactPrefs.contains("imagelist"))
				contactsAdapter = new ContactsAdapter(this, getActivity(), loadContacts());
    		
    		setListAdapter(contactsAdapter);
    		if(contacts != null && !contacts.isEmpty() && contacts.size() >= 5){
    			addContactItem.setVisible(false);
    			getActivity().supportInvalidateOptionsMenu();
    		}
					
			// If the returned intent carries non-zero flags, the next onResume keeps this adapter
			// instead of reloading.
			resultFlags = data.getFlags();
    					
		}
		
	}
    
	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
	}

}
