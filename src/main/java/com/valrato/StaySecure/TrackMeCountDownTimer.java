/*
 * Count-down timer that does nothing per tick; on finishing it calls the activity's
 * updateMapLocation and then starts activity.refreshTimer, which repeats the refresh whenever
 * refreshTimer is this timer.
 */
package com.valrato.StaySecure;

import android.os.CountDownTimer;

class TrackMeCountDownTimer extends CountDownTimer
{
    final VictimTracMeActivity activity;

    TrackMeCountDownTimer(VictimTracMeActivity activity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish()
    {
        try
        {
            activity.updateMapLocation();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // The return inside catch still runs the finally block, so a failed update never ends
            // the cycle.
            return;
        }
        finally
        {
            // Restart the timer whether or not the update succeeded
            activity.refreshTimer.start();
        }
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
    }
}
