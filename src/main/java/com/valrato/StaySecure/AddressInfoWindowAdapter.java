/*
 * Supplies the body of a map marker's info window. It inflates custom_info_window and shows the
 * address fixed when the adapter was built, so showing a new address takes a new adapter.
 */
package com.valrato.StaySecure;

import android.view.View;
import android.widget.TextView;

/** InfoWindow adapter to populate the address text on the InfoWindow displayed on the Map */
class AddressInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {
	private final String address;
	final HomePageFragment homeFragment;

	AddressInfoWindowAdapter(HomePageFragment fragment, String address) {
		this.homeFragment = fragment;
		this.address = address;
	}

	/**
	 * Returning null makes the map keep its default window frame and ask getInfoContents for the
	 * body.
	 */
	@Override
	public View getInfoWindow(com.google.android.gms.maps.model.Marker clickedMarker) {
		// not using this
            return null;
	}

	@Override
	public View getInfoContents(com.google.android.gms.maps.model.Marker clickedMarker) {
		View addressView = homeFragment.getActivity().getLayoutInflater().inflate(R.layout.custom_info_window,
						null);
		final TextView addressTextView = (TextView) addressView.findViewById(R.id.addressTv);
		addressTextView.setText(address);
		return addressView;
	}
}
