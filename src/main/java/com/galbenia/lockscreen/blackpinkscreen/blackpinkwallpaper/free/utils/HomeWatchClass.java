/*
 * startWatch registers one broadcast receiver on the given context and stopWatch unregisters it.
 * In between, the reason extra of each broadcast is passed on to the listener. The listener is
 * read only when a broadcast arrives, so it can be set before or after startWatch.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.callbacks.OnHomePressedListener;

/**
 * Reports Home ("homekey") and long Home ("recentapps") presses, which the system announces with
 * ACTION_CLOSE_SYSTEM_DIALOGS, between startWatch and stopWatch.
 */
public class HomeWatchClass {
    private Context mContext;
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatchClass(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // Without this guard, a second startWatch would register a second receiver and report each
        // press twice.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, or arriving with no listener set, are dropped;
                // reasons other than the two below are ignored.
                if (mListener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    mListener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    mListener.onHomeLongPressed();
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so that calling stopWatch again does not unregister twice, which throws, and
            // so startWatch can register anew.
            mReceiver = null;
        }
    }
}
