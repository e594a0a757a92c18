/*
 * Looks up coordinates for the text in source and destination TextViews, and readable text for
 * coordinates, using the platform Geocoder in the default locale. RouteLoader calls the two
 * forward lookups first and falls back to web geocoding tasks when they return null. Each lookup
 * asks for up to three matches, stores them in its own field and returns the first match's
 * coordinates. Lookup errors are caught here and become a null LatLng or an empty string.
 */
package com.valrato.StaySecure.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.valrato.StaySecure.GeocodeAddressTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressGeocoder {

    /**
     * Replaced on every call of the matching lookup; only the first entry is read.
     */
    private List<Address> sourceResults;
    private List<Address> destinationResults;
    Context context;
    Geocoder geocoder;

    GeocodeAddressTask geocodeTask;

    public AddressGeocoder(Context context){
        this.context = context;
        this.geocoder = new Geocoder(context, Locale.getDefault());
        this.geocodeTask = new GeocodeAddressTask();
    }

    /**
     * Returns null when there is no match, on an IOException, or on a NullPointerException, which
     * also shows a toast asking for a source address.
     */
    public LatLng findSourceLatLng(TextView sourceAddress){
        LatLng sourceLatLng = null;
        try {
            sourceResults = geocoder.getFromLocationName(sourceAddress.getText().toString(), 3);
            // Of up to 3 matches the first, the best one, is returned. Zero matches returns null.
            for (int i = 0; i < sourceResults.size(); i++) {
                Address address = sourceResults.get(i);
                sourceLatLng = new LatLng(address.getLatitude(),
                        address.getLongitude());
                break;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(context, "Please enter source address",
                    Toast.LENGTH_LONG).show();
        }

        return sourceLatLng;
    }

    /**
     * Like the source lookup but without a toast; RouteLoader treats a null result as the cue to
     * start DestinationGeocodeTask.
     */
    public LatLng findDestinationLatLng(TextView destinationAddress){
        LatLng destinationLatLng = null;
        try {
            destinationResults = geocoder.getFromLocationName(
                    destinationAddress.getText().toString(), 3);
            // Breaks after the first element, so the best match is the result.
            for (int i = 0; i < destinationResults.size(); i++) {
                Address address = destinationResults.get(i);
                destinationLatLng = new LatLng(address.getLatitude(),
                        address.getLongitude());
                break;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return destinationLatLng;
    }

    /**
     * Comma-joins up to three address lines of the single best match, or returns "" when nothing
     * is found or the lookup fails.
     */
    public String getAddressFromLatLng(LatLng coords){
        String address = "";

        try{
            // An empty result list throws and is caught by the last handler, which returns "". Up
            // to three address lines are joined, as many as the address has.
            List<Address> addresses = geocoder.getFromLocation(coords.latitude,coords.longitude,1);
            address = addresses.get(0).getAddressLine(0);
            for (int i = 1; i <= Math.min(2, addresses.get(0).getMaxAddressLineIndex()); i++)
                address = address + ", " + addresses.get(0).getAddressLine(i);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }
}
