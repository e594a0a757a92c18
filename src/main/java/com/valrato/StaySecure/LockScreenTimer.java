/*
 * Countdown that does nothing per tick. On finish it cancels the activity's shutdown dialog,
 * resets the static pressLimit to 2 and locks the device through the device policy manager. It
 * then reloads the activity's layout with hidden navigation, full screen and zero brightness,
 * silences the ringer, and disables the keyguard through a static KeyguardLock that is created
 * once and then reused.
 */
package com.valrato.StaySecure;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

class LockScreenTimer extends CountDownTimer {
    final FakeSwitchOffActivity activity;

    LockScreenTimer(FakeSwitchOffActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
        activity.shutdownDialog.cancel();
        FakeSwitchOffActivity.pressLimit = 2;

        activity.devicePolicyManager.lockNow();

        activity.setContentView(R.layout.activity_fake_switch_off);
        // setContentView rebuilds the view tree, so rootLayout must be looked up again before its
        // system UI flags are set.
        activity.rootLayout = (LinearLayout) activity.findViewById(R.id.linearlayout);
        activity.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        LayoutParams layoutParams = activity.getWindow().getAttributes();
        // A screenBrightness of 0 sets this window to minimum brightness, which overrides the
        // user's setting while the window is shown.
        layoutParams.screenBrightness = 0;
        activity.getWindow().setAttributes(layoutParams);

        AudioManager am;
        am = (AudioManager) activity.getBaseContext().getSystemService(
                Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        if (FakeSwitchOffActivity.keyguardManager == null) {
            FakeSwitchOffActivity.keyguardManager = (KeyguardManager) activity.getSystemService(Activity.KEYGUARD_SERVICE);
            FakeSwitchOffActivity.keyguardLock = FakeSwitchOffActivity.keyguardManager.newKeyguardLock("keyguard");
        }
        FakeSwitchOffActivity.keyguardLock.disableKeyguard();
        // The two flags are distinct bits, so adding them gives the same value as OR-ing them.
        activity.getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD + LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
