/*
 * Dialog button handler that opens this app's store page through a market: URI.
 */
package com.valrato.StaySecure;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

class RateAppClickListener  implements DialogInterface.OnClickListener{

final MainActivity mainActivity;

RateAppClickListener(MainActivity mainActivity)
{
	this.mainActivity=mainActivity;
}
@Override
public void onClick(DialogInterface dialog, int which) {
	Uri uri = Uri.parse("market://details?id=com.valrato.StaySecure");
    Intent i = new Intent(Intent.ACTION_VIEW, uri);
    // Checking that some activity resolves the intent avoids an ActivityNotFoundException from
    // startActivity when no store app is installed. In that case the click does nothing.
    List<ResolveInfo> listResolve = mainActivity.getPackageManager().queryIntentActivities(i, 0);
     if(listResolve.size() > 0)
     {
             mainActivity.startActivity(i);
     }
}
}
