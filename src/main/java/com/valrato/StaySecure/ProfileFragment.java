/*
 * Besides its own views, the fragment writes the user's name and picture into views owned by the
 * host activity. It therefore needs an activity whose layout has usernameInNavigation and
 * userPicInNavigation and which has an action bar. Editing is handed to EditProfileActivity
 * through the options menu, and the picture to ImageSelectionActivity through a tap.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

/**
 * Shows the profile stored in the "userInfo" prefs. Views are looked up once after inflation and
 * refilled from prefs each time onResume runs.
 */
public class ProfileFragment extends Fragment {

	TextView nameTextView, phoneTextView, emailTextView, genderTextView,
			locationTextView,countryCodeTextView;

	/**
	 * Created with the fragment itself, so a tap on the picture launches ImageSelectionActivity
	 * from this fragment's host activity.
	 */
	View.OnClickListener imageClickListener = new ProfileImageClickListener(
			this);
	Uri imageUri;
	ImageView profileImageView;
	/**
	 * profileBitmap is the full-size decoded image, kept so onDestroy can recycle it; scaledBitmap
	 * is the 300x300 copy that gets drawn.
	 */
	Bitmap profileBitmap;
	Bitmap scaledBitmap;
	SharedPreferences preferences;

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		preferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);

		// Detach the previously inflated view from its old parent
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		try {
			setHasOptionsMenu(true);
			rootView = inflater.inflate(
					com.valrato.StaySecure.R.layout.user_profile, container, false);
			phoneTextView = (TextView) rootView
					.findViewById(com.valrato.StaySecure.R.id.numberTextview);
			genderTextView = (TextView) rootView
					.findViewById(com.valrato.StaySecure.R.id.genderTextView);
			emailTextView = (TextView) rootView
					.findViewById(com.valrato.StaySecure.R.id.emailTextView);
			locationTextView = (TextView) rootView
					.findViewById(com.valrato.StaySecure.R.id.locationPreview);
			profileImageView = (ImageView) rootView
					.findViewById(com.valrato.StaySecure.R.id.profilePicImg);
			nameTextView = (TextView) rootView
					.findViewById(com.valrato.StaySecure.R.id.usrNameTextView);
			countryCodeTextView=(TextView) rootView
					.findViewById(com.valrato.StaySecure.R.id.countryCodeTV);
			profileImageView.setOnClickListener(imageClickListener);

		} catch (InflateException e) {
		}

		// If inflation threw InflateException it was swallowed above. This then returns the view
		// left from an earlier call, or null on the first one, and onResume relies on the views
		// found here.
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Gender is stored as an int. A value of 0, or no "Gender" key at all, shows "Male"; every
		// other value shows "Female".
		if (preferences.getInt("Gender", 0) == 0) {
			genderTextView.setText("Male");
		} else {
			genderTextView.setText("Female");
		}

		// The name goes both into this fragment and into the activity's usernameInNavigation view;
		// the two fallbacks differ only in capitalisation.
		nameTextView.setText(preferences.getString("Name", "name not set"));
		((TextView) getActivity().findViewById(
				com.valrato.StaySecure.R.id.usernameInNavigation)).setText(preferences
				.getString("Name", "Name not set"));
		getActivity().getActionBar()
				.setTitle("Profile");
		phoneTextView.setText(preferences.getString("Number",
				"phone number not set"));
		emailTextView.setText(preferences
				.getString("Email", "username@host.com"));
		String country = preferences.getString("Country", "");
		String city = preferences.getString("City", "");
		// With City "A" and Country "B" this shows "A, B". With no City it shows just the country,
		// which is empty text when neither is set.
		if (!city.isEmpty()) {
			locationTextView.setText(city + ", " + country);
		} else
			locationTextView.setText(country);
		
		// Without a "countrycode" key the view keeps whatever text the layout gave it.
		if(preferences.contains("countrycode")){
			countryCodeTextView.setText(preferences.getString("countrycode", "Not Selected"));
		}
			

		if (preferences.contains("imageUri")) {
			imageUri = Uri.parse(preferences.getString("imageUri", "Null"));

			try {
				// An IOException leaves scaledBitmap as it was, which is null on the first run,
				// and the pictures below then stay as they are (the default icon at first).
				profileBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),imageUri);
				// Scaled to a fixed 300x300 with filtering, ignoring the source aspect ratio, so a
				// 600x300 picture is squeezed to a square.
				scaledBitmap = Bitmap.createScaledBitmap(profileBitmap, 300, 300,true);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			profileImageView.setImageBitmap(BitmapUtils
					.createProfileBitmap(scaledBitmap, 300));
			((ImageView) getActivity().findViewById(com.valrato.StaySecure.R.id.userPicInNavigation))
					.setImageBitmap(BitmapUtils.createProfileBitmap(
							scaledBitmap, 300));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		inflater.inflate(com.valrato.StaySecure.R.menu.edit_profile, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == com.valrato.StaySecure.R.id.editProfile) {
			try {
					Intent editProfileIntent = new Intent(getActivity(),
							EditProfileActivity.class);
					// The value 101 is used both as the intent flags and as the request code.
					editProfileIntent.setFlags(101);
					startActivityForResult(editProfileIntent, 101);
					getActivity().overridePendingTransition(com.valrato.StaySecure.R.anim.open_next,
							com.valrato.StaySecure.R.anim.close_main);
			} catch (Exception e) {
			}
			// Returns true even when starting the activity threw, since that exception is
			// swallowed.
			return true;
		}
		else {
			return super.onOptionsItemSelected(item);
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			// Keys off the returned Intent's flags, not requestCode or resultCode. Any result
			// intent whose flags equal 101 shows the network message.
			if (data.getFlags() == 101) {
				com.nispok.snackbar.Snackbar.with(getActivity())
						.text("Network unavailable, Please try again later.")
						.show(getActivity());
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	
		// Only the full-size bitmap is recycled; it is null if no picture was ever loaded.
		if(profileBitmap!=null)
			profileBitmap.recycle();
	}

}
