/*
 * Click handler for the profile picture. It starts ImageSelectionActivity, using the owning
 * fragment's host activity as both the context and the starter.
 */
package com.valrato.StaySecure;

import android.content.Intent;
import android.view.View;

class ProfileImageClickListener implements android.view.View.OnClickListener {

	 final ProfileFragment fragment;
	 
	 ProfileImageClickListener(ProfileFragment fragment){
		this.fragment=fragment;
	}
	 
	@Override
	public void onClick(View v) {
		fragment.getActivity().startActivity(
				new Intent(fragment.getActivity(), ImageSelectionActivity.class));

	}

}
