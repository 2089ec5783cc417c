/*
 * Reacts to screen and boot broadcasts by bringing up the photo lock service and the lock
 * activity, but only while the shared preference enable_lock is true. Screen-off starts a
 * countdown of time_lock seconds whose finish calls startLetterLocks, screen-on cancels a pending
 * countdown, and the boot actions call startLetterLocks at once. A phone-state listener,
 * registered on the first enabled broadcast, keeps isCalling current so that no countdown starts
 * during a ringing or active call. All of this state lives in instance fields, so it carries over
 * only between broadcasts delivered to the same receiver object.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.reservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ControlLockMainActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;

public class CatchOnOffScreen extends BroadcastReceiver {
    /**
     * Written by the listener callback and read on screen-off; true while ringing or off-hook,
     * false once idle.
     */
    private boolean isCalling;
    private Method method;
    /**
     * Kept so that a later screen-on broadcast on the same instance can cancel the pending
     * countdown.
     */
    private CountDownTimer countDownTimer;
    private Context mContext;
    private MyPhoneStateCallingListener callingListener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context != null) {
            mContext = context;
            method = new Method(mContext);
            SharedPreferences sharedPreferences = context.getSharedPreferences("pre_BlackPinkLockscreen", Context.MODE_PRIVATE);

            if (sharedPreferences.getBoolean("enable_lock", false)) {
                // The call-state listener is registered on the first broadcast only. isCalling is
                // set later by its callback, so the check below may still see the state from an
                // earlier event.
                if (callingListener == null) {
                    callingListener = new MyPhoneStateCallingListener();
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(callingListener, PhoneStateListener.LISTEN_CALL_STATE);
                }

                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    if (!isCalling) {
                        try {
                            method.SaveBoolean(false, "preview", sharedPreferences);
                            // The stored value is in seconds: 5 becomes 5000 ms, and a missing key
                            // gives 0, so the timer finishes almost at once.
                            int time_lock = sharedPreferences.getInt("time_lock", 0) * 1000;
                            // Show the lock screen once the configured delay has elapsed
                            countDownTimer = new CountDownTimer(time_lock, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    startLetterLocks(mContext);
                                }
                            }.start();
                        } catch (Exception e) {
                            // If building the delayed timer fails, a zero-length countdown is used
                            // instead so the lock is still shown.
                            e.printStackTrace();
                            method.SaveBoolean(false, "preview", sharedPreferences);
                            countDownTimer = new CountDownTimer(0, 1000) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    startLetterLocks(mContext);
                                }
                            }.start();
                        }
                    }
                } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                    // Only a countdown that is still running is affected; once onFinish has fired,
                    // the lock is already up.
                    if (countDownTimer != null) countDownTimer.cancel();
                } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                    // The boot actions skip both the call check and the delay.
                    startLetterLocks(context);
                } else if (intent.getAction().equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
                    startLetterLocks(context);
                }
            }
        }
    }

    private class MyPhoneStateCallingListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Any other state leaves isCalling unchanged.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isCalling = true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    isCalling = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    isCalling = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes an existing lock activity through its static instance, then either makes the running
     * ShowPhotoLockService visible or starts it, and finally launches a new
     * ControlLockMainActivity.
     */
    private void startLetterLocks(Context context) {
        if (ControlLockMainActivity.getInstance() != null)
            ControlLockMainActivity.getInstance().onFinish();
        if (ShowPhotoLockService.getInstance() != null) {
            ShowPhotoLockService.getInstance().visibleLock(true);
        } else {
            context.startService(new Intent(context, ShowPhotoLockService.class));
        }
        Intent intent = new Intent(context, ControlLockMainActivity.class);
        // NEW_TASK is required because this context is not an activity; it comes from the receiver
        // or the timer callback.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
