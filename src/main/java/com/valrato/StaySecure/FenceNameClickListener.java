/*
 * Validates a geofence name typed into a dialog and closes the dialog only when the name is
 * acceptable. On click it reads the EditText. If the activity's geofence preferences hold a JSON
 * name list, it loads that list into activity.savedFenceNames with Gson and sets
 * activity.fenceNameTaken from a case-insensitive comparison. A name of at least two characters
 * that is not taken leads to a route label built from the source and destination fields, and then
 * the dialog is dismissed. Otherwise an error is set on the EditText and the dialog stays open.
 */
package com.valrato.StaySecure;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Type;

    /**
     * A simple onClick Listener that checks to see if input is empty and if is not empty, dismisses the AlertDialog
     *
     */
    class FenceNameClickListener implements View.OnClickListener {
        /**
         * Gives access to the activity whose preferences, edit fields, saved-name list and
         * fenceNameTaken flag this listener reads and writes.
         */
        final DialogShowListener dialogListener;
        private final EditText fenceNameText;
        private final android.app.AlertDialog nameDialog;

        FenceNameClickListener(DialogShowListener listener, EditText eText, android.app.AlertDialog dialog) {
            dialogListener = listener;
            fenceNameText = eText;
            nameDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            try {

                //fetch the name from the user input and store in a variable    
                com.google.gson.Gson gson = new com.google.gson.Gson();

                String userInput = fenceNameText.getText().toString();
                String routeInfoAfterSave;

                //If geofence names were stored before, load them and check the input against them
                if(dialogListener.activity.geofencePrefs.contains("geofenceNameList")) {

                    //Get the stored name list, based on key
                    String  storedNamesJson  = dialogListener.activity.geofencePrefs.getString("geofenceNameList", "AddGeofenceActivity");
                    // Gson needs the full generic list type, which a class literal cannot carry
                    // after erasure, so the type token supplies it.
                    Type type = new FenceNameCheckTypeToken(this).getType();

                    //Map to ArrayList
                    dialogListener.activity.savedFenceNames = gson.fromJson(storedNamesJson, type);

                    //check to see if the input name is in the arraylist.
                    for(int i = 0; i < dialogListener.activity.savedFenceNames.size(); i++)
                    {
                        // Both sides are lowercased, so "Home" matches a stored "home", and the
                        // break keeps the flag true. On an empty stored list the loop never runs,
                        // so fenceNameTaken keeps whatever value it had before.
                        if(userInput.toLowerCase().equals(dialogListener.activity.savedFenceNames.get(i).toLowerCase()))
                        {
                            dialogListener.activity.fenceNameTaken = true;
                            break;
                        }else
                        {
                            dialogListener.activity.fenceNameTaken = false;
                        }
                    }

                    Log.v("AddGeofenceActivity", "FenceName Length is: " + userInput.length());
                    // The check is length > 1, so a one-character name gets the same "Name is
                    // Empty" error as blank input.
                    if(userInput.length() > 1)
                    {
                        if(dialogListener.activity.fenceNameTaken == true)
                        {
                            fenceNameText.setError("Name Already Exist");

                        }else
                        {
                            // The label keeps only the text before the first comma of each field.
                            // Example: "Main St, Springfield" and "Park Ave, Boston" give "Main
                            // St.. To Park Ave..". A destination without a comma gets no trailing
                            // dots: "Main St.. To Park Ave".
                            if (dialogListener.activity.sourceEdit.getText().toString().contains(","))
                            {
                                String sourceText = dialogListener.activity.sourceEdit.getText().toString();
                                routeInfoAfterSave = sourceText.substring(0, sourceText.indexOf(","));

                            }else
                            {
                                routeInfoAfterSave = dialogListener.activity.sourceEdit.getText().toString();
                            }


                            if (dialogListener.activity.destinationEdit.getText().toString().contains(","))
                            {
                                String destinationText = dialogListener.activity.destinationEdit.getText().toString();
                                routeInfoAfterSave = routeInfoAfterSave + ".." + " To " + destinationText.substring(0, destinationText.indexOf(",")) + "..";

                            }else
                            {
                                routeInfoAfterSave = routeInfoAfterSave+ ".." + " To " + dialogListener.activity.destinationEdit.getText().toString();
                            }

                            // Dismissal happens only on this success path, so every error leaves
                            // the dialog open for the user to correct the name.
                            nameDialog.dismiss();

                        }

                    }else
                    {
                        fenceNameText.setError("Name is Empty");
                    }

                }else
                {

                    // With no stored list there is nothing to compare against, so only the length
                    // rule applies before the same label is built.
                    if(userInput.length() > 1)
                    {
                        if (dialogListener.activity.sourceEdit.getText().toString().contains(","))
                        {
                            String sourceText = dialogListener.activity.sourceEdit.getText().toString();
                            routeInfoAfterSave = sourceText.substring(0, sourceText.indexOf(","));

                        }else
                        {
                            routeInfoAfterSave = dialogListener.activity.sourceEdit.getText().toString();
                        }


                        if (dialogListener.activity.destinationEdit.getText().toString().contains(","))
                        {
                            String destinationText = dialogListener.activity.destinationEdit.getText().toString();
                            routeInfoAfterSave = routeInfoAfterSave + ".." + " To " + destinationText.substring(0, destinationText.indexOf(",")) + "..";

                        }else
                        {
                            routeInfoAfterSave = routeInfoAfterSave+ ".." + " To " + dialogListener.activity.destinationEdit.getText().toString();
                        }

                        nameDialog.dismiss();

                    }else
                    {
                        fenceNameText.setError("Name is Empty");
                    }

                }
            } catch (Exception e) {
                // Any failure, such as stored JSON that Gson cannot parse, is only printed; the
                // dialog then stays open with no error shown on the field.
                e.printStackTrace();
            }
        }




    }
