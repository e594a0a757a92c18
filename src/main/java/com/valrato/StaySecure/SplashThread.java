/*
 * Waits four seconds off the UI thread, sets splashScreen.firstRun to false, then opens
 * ViewPagerActivity and finishes the splash screen. If the sleep is interrupted, it leaves
 * firstRun unchanged but still opens ViewPagerActivity and finishes.
 */
package com.valrato.StaySecure;

import android.content.Intent;

class SplashThread extends Thread {
    final SplashScreen splashScreen;

    SplashThread(SplashScreen splashScreen)
    {
        super();
        this.splashScreen = splashScreen;
    }

    @Override
    public void run() {
        super.run();
        try {
            sleep(4000);
            splashScreen.firstRun = false;
            Intent in = new Intent(splashScreen,
                    ViewPagerActivity.class);
            splashScreen.startActivity(in);
            splashScreen.finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Intent in = new Intent(splashScreen,
                    ViewPagerActivity.class);
            splashScreen.startActivity(in);
            splashScreen.finish();
        }
    }
}
