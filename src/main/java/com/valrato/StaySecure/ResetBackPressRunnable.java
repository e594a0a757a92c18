/*
 * Wraps one write to MainActivity.backPressedOnce in a Runnable so it can be posted to a handler
 * or view.
 */
package com.valrato.StaySecure;

class ResetBackPressRunnable implements Runnable {

final MainActivity mainActivity;

ResetBackPressRunnable(MainActivity mainActivity)
{
	this.mainActivity=mainActivity;
}
/**
 * Sets mainActivity.backPressedOnce back to false; whoever posts this runnable decides when that happens.
 */
@Override
public void run() {
	mainActivity.backPressedOnce = false;
}
}
