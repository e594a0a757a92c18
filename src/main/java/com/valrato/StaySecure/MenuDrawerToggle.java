/*
 * Drawer toggle that keeps MainActivity.drawerOpen in step with the drawer and asks for the
 * options menu to be rebuilt on each open and close. The superclass draws the drawer icon and uses
 * the content description resources passed to the constructor.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MenuDrawerToggle extends android.support.v4.app.ActionBarDrawerToggle{

	
	final MainActivity mainActivity;

	MenuDrawerToggle(MainActivity mainActivity,Activity activity,DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes)
	{
		// The activity argument is the one the toggle binds to; mainActivity is kept separately
		// for the drawerOpen field and invalidateOptionsMenu.
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.mainActivity=mainActivity;
	}
	
	
	  /**
	   * drawerOpen is set before invalidateOptionsMenu so the rebuilt menu reads the new value;
	   * onDrawerClosed mirrors this with false.
	   */
	  @Override
	    public void onDrawerOpened(View drawerView) {
	        super.onDrawerOpened(drawerView);
	        mainActivity.drawerOpen = true;
	        mainActivity.invalidateOptionsMenu();
	    }

	    @Override
	    public void onDrawerClosed(View drawerView) {
	        super.onDrawerClosed(drawerView);
	        mainActivity.drawerOpen = false;
	        mainActivity.invalidateOptionsMenu();
	    }
}
