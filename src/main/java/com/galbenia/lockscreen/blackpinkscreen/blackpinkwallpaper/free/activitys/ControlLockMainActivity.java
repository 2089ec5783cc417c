package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;

public class ControlLockMainActivity extends FragmentActivity {
    private final String TAG = "ControlLockMainActivity";
    /**
     * Set in onCreate and cleared in onFinish or when this instance is destroyed. getInstance
     * returns null before creation or after either.
     */
    private static ControlLockMainActivity sInstance;
    private SharedPreferences sharedPreferences;

    public static ControlLockMainActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", MODE_PRIVATE);
        // No window animations
        final Window window = getWindow();
        // Zero means no window animation resource, so the screen appears and leaves with no
        // animation.
        window.setWindowAnimations(0);

        // Show over the keyguard and dismiss it
        WindowManager.LayoutParams winParams = window.getAttributes();
        // These flags let the activity show above the keyguard and dismiss it.
        winParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        winParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        window.setAttributes(winParams);
        sInstance = this;

        initLockScreenUi();
    }

    /**
     * Sets the lock screen layout.
     */
    private void initLockScreenUi() {
        setContentView(R.layout.layout_control_lockmain_activity);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Suppresses the enter transition each time the activity starts.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check if ViewService is running
        String isViewServiceRunning = sharedPreferences.getString("viewservice_running", "No");

        // If View Service is not Running then Finish the Activity
        if (isViewServiceRunning.equalsIgnoreCase("No")) {
            onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    public void onFinish() {
        sInstance = null;
        finish();
        // This call comes after finish so that the exit transition is also suppressed.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
