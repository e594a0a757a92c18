/*
 * Rebuilds Contacts objects from a Parcel for Android's Parcelable machinery. createFromParcel
 * delegates to the Contacts(Parcel) constructor, and newArray returns a Contacts array of the
 * requested size with every slot null.
 */
package com.valrato.StaySecure;

import android.os.Parcel;
import android.os.Parcelable;

class ContactsParcelCreator implements Parcelable.Creator
         {

             @Override
             public Object createFromParcel(Parcel source)
             {
                 return createContacts(source);
             }

     public Contacts createContacts(Parcel parcel)
     {
         return new Contacts(parcel);
     }

             @Override
             public Object[] newArray(int size)
             {
                 return newContactsArray(size);
             }

     public com.valrato.StaySecure.Contacts[] newContactsArray(
             int size)
     {
         return new Contacts[size];
     }

}
