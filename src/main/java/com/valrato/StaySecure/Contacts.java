/*
 * A Parcelable value holder. The Parcel constructor must read fields in the same order
 * writeToParcel writes them, and selected travels as an int. The three image getters and the two
 * number getters return the same fields.
 */
package com.valrato.StaySecure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone contact: name, number and photo URI string, plus whether it is selected in a list.
 * Sorted by name; compareWith matches by number.
 */
public class Contacts implements Parcelable, Comparable<Contacts> {

	/**
	 * Raw type; ContactsParcelCreator builds instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new ContactsParcelCreator();

	private String name, number, image;
	private boolean selected;

	public Contacts(String name, String number, String image) {
		this.name = name;
		this.number = number;
		this.image = image;
	}

	Contacts(Parcel in) {
		name = in.readString();
		number = in.readString();
		image = in.readString();
		// Any non-zero int reads as selected; writeToParcel only writes 1 or 0.
		selected = in.readInt() != 0;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * Same value as getNumber.
	 */
	public String getPhoneNumber() {
		return number;
	}

	public String getImage() {
		return image;
	}

	public String getImageUri() {
		return image;
	}

	public String getPhotoUri() {
		return image;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** 0 when both have the same number. */
	public int compareWith(Contacts other) {
		// A plain, case-sensitive string comparison, so the same number written in two formats,
		// such as with and without spaces, does not match.
		return number.compareTo(other.number);
	}

	@Override
	public int compareTo(Contacts other) {
		// Ignores case, so "ab" sorts before "AC"; a null name throws.
		return name.compareToIgnoreCase(other.name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(number);
		dest.writeString(image);
		dest.writeInt(selected ? 1 : 0);
	}
}
