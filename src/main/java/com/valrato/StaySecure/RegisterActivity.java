/*
 * Collects the user's name and mobile number, fills in a country code and the account email, and
 * gets the current location for geocoding. onCreate wires the fields, builds a one-update location
 * request and stores the dialling code detected from the SIM. onResume shows the stored
 * "countrycode", warns when there is no network and connects the location client; onPause
 * disconnects it. Once connected, the client supplies either the last known location or one
 * requested update, and any non-null fix goes to startGeocoding. The Done menu item runs
 * submitRegistration after a network check; it validates the input, saves Name and Number, and
 * opens selectContactActivity only for a number that parses as valid.
 */
package com.valrato.StaySecure;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener,com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener,com.google.android.gms.location.LocationListener {

	//Location stuff
	Geocoder geocoder;
	LocationRequest locationRequest;
	com.google.android.gms.location.LocationClient locationClient;
	/**
	 * Null until a fix arrives; each new fix overwrites it, and getFormattedLocation reads it.
	 */
	Location lastLocation;
	List<Address> addresses;
	private SharedPreferences userPrefs;
	private static final String TAG=RegisterActivity.class.getSimpleName();
	EditText  nameField;
	private EditText mobileField,countryCodeField;
	String countryCodeValue;

	/**
	 * A single editor, created in onCreate, shared by loadAccountEmail and submitRegistration;
	 * each of them commits its own writes.
	 */
	SharedPreferences.Editor prefsEditor;
	
	ImageButton clearNameButton;
	/**
	 * These listeners are built at field initialisation with this activity and attached in
	 * onCreate.
	 */
	View.OnClickListener clearNameListener=new ClearTextClickListener(this);

	TextWatcher nameWatcher=new ClearButtonTextWatcher(this);

	TextView.OnEditorActionListener editorActionListener=new DoneEditorActionListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Looks up the platform's action bar title view by resource name; the null check skips the
		// styling on devices where that view is not found.
		int actionBarTitle=this.getResources().getIdentifier("action_bar_title", "id", "android");
		TextView actionBarTextView=(TextView)findViewById(actionBarTitle);
		if(actionBarTextView!=null)
		{
			actionBarTextView.setTextSize(20);
			actionBarTextView.setTextColor(Color.parseColor("#ffffff"));
		}
		
		nameField=(EditText)findViewById(R.id.registration_name);
		mobileField=(EditText)findViewById(R.id.registration_mob_number);
		countryCodeField = (EditText) findViewById(R.id.CountryCodeBtnRegistration);
		clearNameButton=(ImageButton)findViewById(R.id.clearNameImgBtn);

		clearNameButton.setOnClickListener(clearNameListener);
		nameField.requestFocus();
		nameField.addTextChangedListener(nameWatcher);
		countryCodeField.setOnClickListener(this);
		
		
		locationClient=new com.google.android.gms.location.LocationClient(this, this, this);
		locationRequest=new LocationRequest();
		// One update is requested, so the request ends after the first fix; the 2000 ms interval
		// only sets how often updates are sought until then.
		locationRequest.setNumUpdates(1);
		locationRequest.setPriority(100);
		
		locationRequest.setInterval(2000L);
		
		geocoder=new Geocoder(this, Locale.getDefault());
		
		
		// The detected code is written to "countrycode" at once so that onResume shows it. It is
		// an empty string when the SIM country is not in the list.
		// A recreated screen keeps the stored code, which may be the user's pick.
		userPrefs=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		prefsEditor=userPrefs.edit();
		loadAccountEmail();
		if(savedInstanceState==null)
		{
			countryCodeField.setText(detectCountryCode());
			SharedPreferences.Editor e=userPrefs.edit();
			e.putString("countrycode", countryCodeField.getText().toString());
			e.commit();
		}
		//setting listener for the EditorAction key of mobileNumberField
		mobileField.setOnEditorActionListener(editorActionListener);
	}


	//When activity resumes
	@Override
	protected void onResume() {
		super.onResume();
		// The stored value wins over the field's text, so a code saved while another screen was on
		// top appears on return. The field shows "Select" only when the key is absent.
		if(userPrefs.contains("countrycode"))
			countryCodeField.setText(userPrefs.getString("countrycode", "Select"));
		else
		{
			countryCodeField.setText("Select");
		}
		//checking internet connection
		NetworkConnectivityChecker internetChecker=new NetworkConnectivityChecker(this);
		if(!internetChecker.isNetworkAvailable())
		{
			new AlertDialogManager().showDialog(this, getString(R.string.no_internert_connection), getString(R.string.no_interent_message), getString(R.string.settings), getString(R.string.cancel), true);
		}
		// Connecting on every resume pairs with the disconnect in onPause; the location flow
		// continues in onConnected.
		locationClient.connect();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Connected again in onResume.
		locationClient.disconnect();
	}


	 public void startGeocoding(){
	    	new LocationGeocodeTask(this).execute();
	    }
	
	 public String getFormattedLocation()
	 {
		 return ReverseGeocoder.getLocationName(lastLocation);
	 }
	 
	 public void loadAccountEmail()
	 {
		 Pattern emailPattern=Patterns.EMAIL_ADDRESS;
		 // Stores the first account name that matches the email pattern. When none match, nothing
		 // is written and any earlier "Email" value stays.
		 Account[] accounts=AccountManager.get(this).getAccounts();
		 for(Account ac:accounts)
		 {
			 if(emailPattern.matcher(ac.name).matches())
			 {
				 prefsEditor.putString("Email", ac.name).commit();
				 break;
			 }
		 }
	}


	@Override
	public void onClick(View view) {
		// Only the country code field is registered with this listener, so any click here opens
		// the country picker.
		startActivity(new Intent(this, SelectCountryCode.class));  
	}
	
	
	 @SuppressLint("DefaultLocale") 
		public String detectCountryCode(){
		 String CountryZipCode="";
		 
		 TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		 // The SIM's ISO country code is upper-cased to match the list. Each array entry is
		 // "code,ISO": an entry "X,Y" yields X when Y equals this value.
		 String CountryID= manager.getSimCountryIso().toUpperCase();
		 String[] countryCodes=this.getResources().getStringArray(R.array.CountryCodes);
		 for(int i=0;i<countryCodes.length;i++){
			 // Every entry must contain a comma, or parts[1] throws.
			 String[] parts=countryCodes[i].split(",");
			 // Both sides are trimmed and the first match wins. With no match, the result stays an
			 // empty string.
			 if(parts[1].trim().equals(CountryID.trim())){
				 CountryZipCode=parts[0];
				 break;
			 }
		 }
		 return CountryZipCode;
		 }

	//This Method creates menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registration_menu, menu);
		return true;
	}

	//this method is called when an item of action bar menu is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for Done whether or not the network was available, so the item is always
		// treated as handled.
		if(item.getItemId()==R.id.DoneRegistration)
		{	
			NetworkConnectivityChecker internetChecker=new NetworkConnectivityChecker(this);
			if(internetChecker.isNetworkAvailable()==true)
			{
				submitRegistration();
			}
			else
			{
				new AlertDialogManager().showDialog(this, getString(R.string.no_internert_connection), getString(R.string.no_interent_message), getString(R.string.settings), getString(R.string.cancel), true);
			}
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}



	//this method takes name and mobile number of the user from UI and perform action according to that
	public void submitRegistration()
	{
		
		String name=nameField.getText().toString().trim();
		String mobileNumber=mobileField.getText().toString().trim();

		// After trimming, a name must be 3 to 24 characters long: "ab" fails here, and a
		// 25-character name fails the next check.
		if(name.isEmpty() || name.length()<=2)
			nameField.setError(getString(R.string.error_name_required));
		else
		{
			if(name.length()>=25)
			{
				nameField.setError("Max. 25 characters are allowed");
			}
			else if(mobileNumber.isEmpty())
				{
					mobileField.setError(getString(R.string.error_number_required));
					return;	
				}
				else
				{
					// Name and Number are committed before the number is validated, so a number
					// that fails the check below is still stored.
					prefsEditor.putString("Name",name);
					prefsEditor.putString("Number",mobileNumber);
					prefsEditor.commit();
					com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil=com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
					try
					{
						// The network's country code is the default region, so a number without a
						// "+" prefix is read as local to the current network's country. Text that
						// cannot be parsed at all throws NumberParseException and gets the same
						// error.
						if(phoneUtil.isValidNumber(phoneUtil.parse(mobileNumber, ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase())))
						{
							Intent intent=new Intent(this, selectContactActivity.class);
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_FROM_BACKGROUND);
							startActivity(intent);
							overridePendingTransition(R.anim.open_next, R.anim.close_main);
							
						}
						else
						{
							mobileField.setError("Phone number not valid");
						}
					}
					catch(com.google.i18n.phonenumbers.NumberParseException e)
					{
						mobileField.setError("Phone number not valid");
						e.printStackTrace();
					}
				}
		}
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connresult) {


	}



	@Override
	public void onConnected(Bundle connectionHint) {
		// When no location is held yet, locationRequest is passed with this activity as listener.
		// Geocoding then starts from onLocationChanged on a non-null fix.
		if(locationClient.isConnected())
		{
			// getLastLocation can return null when the device has no cached fix; that case falls
			// through to requesting a single update.
			lastLocation=locationClient.getLastLocation();
			
			if(lastLocation!=null)
			{
				Log.d("RegisterActivity","Location is: "+lastLocation);
				//geocoding the coordinates
				startGeocoding();
			}
			else
			{
				locationClient.requestLocationUpdates(locationRequest, this);
			}
		}
		else
			locationClient.connect();
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onLocationChanged(Location location) {
		// With one update requested, this normally runs once per connection; a null location does
		// not start geocoding.
		lastLocation=location;
		if(lastLocation!=null)
		{
			//geocoding the coordinates
			startGeocoding();
		}
	}

}
