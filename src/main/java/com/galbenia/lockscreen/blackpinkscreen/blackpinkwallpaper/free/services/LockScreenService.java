/*
 * Runs as a sticky service that, when enable_lock is true at creation, disables the system
 * keyguard and registers a CatchOnOffScreen receiver for screen and boot actions. onDestroy
 * unregisters that receiver and re-enables the keyguard, while onFinish only unregisters it and
 * clears the static instance. The static field mLockScreenService exposes the running instance
 * through getInstance; it is set in onCreate and cleared by either teardown path. If enable_lock
 * is false at creation, nothing is registered and the keyguard is left alone.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.reservices.CatchOnOffScreen;

public class LockScreenService extends Service {
    public static LockScreenService mLockScreenService;
    private KeyguardManager mKeyManager = null;
    private KeyguardManager.KeyguardLock mKeyLock = null;
    private BroadcastReceiver mLockscreenReceiver;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate, so a later change to the preference has no effect until the service
     * is created again.
     */
    private boolean isLock;

    public static LockScreenService getInstance() {
        return mLockScreenService;
    }

    /**
     * Registers the receiver or unregisters the receiver depending on the
     * supplied flag state (register).
     */
    private void checkStateScreen(boolean register) {
        if (register) {
            IntentFilter mScreenOnOffFilter = new IntentFilter();
            mScreenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mScreenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
            mScreenOnOffFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            mScreenOnOffFilter.addAction("android.intent.action.QUICKBOOT_POWERON");
            registerReceiver(mLockscreenReceiver, mScreenOnOffFilter);
        } else {
            // The null check covers a service created with enable_lock false, where the receiver
            // was never built.
            if (mLockscreenReceiver != null) {
                unregisterReceiver(mLockscreenReceiver);
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        mLockScreenService = this;
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", Context.MODE_PRIVATE);
        isLock = sharedPreferences.getBoolean("enable_lock", false);
        if (isLock) {
            mLockscreenReceiver = new CatchOnOffScreen();
            initKeyguardService();
            setStandardKeyguardState(false);
            checkStateScreen(true);
        }
        super.onCreate();
    }

    private void initKeyguardService() {
        mKeyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (mKeyManager != null) {
            mKeyLock = mKeyManager.newKeyguardLock("IN");
        }
    }

    /**
     * Re-enables the system keyguard when state is true, disables it otherwise.
     */
    private void setStandardKeyguardState(boolean state) {
        if (state) {
            if (mKeyLock != null)
                mKeyLock.reenableKeyguard();
        } else {
            if (mKeyManager != null)
                mKeyLock.disableKeyguard();
        }
    }

    @Override
    public void onDestroy() {
        checkStateScreen(false);
        setStandardKeyguardState(true);
        mLockScreenService = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and rereads enable_lock.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    public void onFinish() {
        // Unlike onDestroy, this leaves the system keyguard disabled.
        checkStateScreen(false);
        mLockScreenService = null;
    }
}
