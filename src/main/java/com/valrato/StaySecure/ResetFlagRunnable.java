package com.valrato.StaySecure;

class ResetFlagRunnable implements Runnable {

final MainActivity mainActivity;

ResetFlagRunnable(MainActivity mainActivity)
{
	this.mainActivity=mainActivity;
}
/**
 * Sets mainActivity.flag back to false; whoever posts this runnable decides when that happens.
 */
@Override
public void run() {
	mainActivity.flag = false;
}
}
