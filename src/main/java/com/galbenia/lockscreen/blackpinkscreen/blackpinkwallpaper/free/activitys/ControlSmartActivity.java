/*
 * Acts as a short-lived launcher between the lock screen and another screen. startUp reads the
 * key_start extra and calls one build method, which hides the lock through ShowPhotoLockService,
 * starts the Home watcher and launches the target for a result. The lock comes back when a launch
 * fails, when HomeWatchClass reports Home, or when onActivityResult gets the target's result. The
 * flash key works differently: it opens the camera kept in the static camera and params fields and
 * toggles the torch, and onDestroy releases that camera. onFinish is the shared teardown that
 * stops the watcher and closes the activity.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.callbacks.OnHomePressedListener;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.HomeWatchClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControlSmartActivity extends Activity {
    private boolean hasFlash;
    private HomeWatchClass mHomeWatcherClass;
    /**
     * Static handle returned by getInstance; onFinish clears it, so other code gets null once this
     * activity has closed.
     */
    private static ControlSmartActivity sInstance;
    /**
     * build3G targets this package and class directly with ACTION_MAIN instead of using a settings
     * action.
     */
    private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    /**
     * Request codes 200 to 206 are all different, and onActivityResult handles every one of them
     * the same way. Code 12, used by the emergency dialer, is handled separately.
     */
    private static final int ALARMMANAGER_ACTIVITY_REQUEST_CODE = 202;
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    private static final int CALCULATOR_ACTIVITY_REQUEST_CODE = 201;
    private static final int FLIGHT_MODE_ACTIVITY_REQUEST_CODE = 204;
    private static final int MUSIC_PLAYER_ACTIVITY_REQUEST_CODE = 203;
    private static final int AIRPLANE_MODE_ACTIVITY_REQUEST_CODE = 205;
    private static final int G3_MODE_ACTIVITY_REQUEST_CODE = 206;
    /**
     * Opened in onCreate from the pre_BlackPinkLockscreen file; onActivityResult reads
     * service_running from it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Static, so the opened camera is shared across instances. getCamera opens it only while it is
     * null, and stopCamera releases it and clears it. params caches the last parameters read from
     * it.
     */
    private static Camera camera;
    static Parameters params;

    public static ControlSmartActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // startWatch is called only inside the build methods, just before each launch.
        mHomeWatcherClass = new HomeWatchClass(this);
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", Context.MODE_PRIVATE);
        // A Home press and a Home long press do the same thing: show the lock again and tear this
        // activity down. If the service is gone, nothing happens and the activity stays open.
        mHomeWatcherClass.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                ShowPhotoLockService service = ShowPhotoLockService.getInstance();
                if (service != null) {
                    try {
                        service.visibleLockNormal(true);
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHomeLongPressed() {
                ShowPhotoLockService service = ShowPhotoLockService.getInstance();
                if (service != null) {
                    try {
                        service.visibleLockNormal(true);
                        onFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // startUp runs after the watcher exists, because every launching build method calls
        // startWatch on it.
        startUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // service_running defaults to No, so a missing value also closes the activity without
        // touching the lock.
        if (sharedPreferences.getString("service_running", "No").equalsIgnoreCase("No")) {
            onFinish();
            return;
        }
        // Emergency dialer result: the lock is shown again and watching stops, but onFinish is not
        // called, so this activity stays open.
        if (requestCode == 12) {
            ShowPhotoLockService service = ShowPhotoLockService.getInstance();
            if (service != null) {
                try {
                    service.visibleLockNormal(true);
                    mHomeWatcherClass.stopWatch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE || requestCode == CALCULATOR_ACTIVITY_REQUEST_CODE || requestCode == ALARMMANAGER_ACTIVITY_REQUEST_CODE || requestCode == MUSIC_PLAYER_ACTIVITY_REQUEST_CODE || requestCode == FLIGHT_MODE_ACTIVITY_REQUEST_CODE || requestCode == G3_MODE_ACTIVITY_REQUEST_CODE || requestCode == AIRPLANE_MODE_ACTIVITY_REQUEST_CODE) {
            ShowPhotoLockService service = ShowPhotoLockService.getInstance();
            if (service != null) {
                try {
                    service.visibleLock(true);
                    mHomeWatcherClass.stopWatch();
                    onFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void startUp() {
        Intent intent = getIntent();
        // Matching ignores case. A missing or unknown key launches nothing and leaves the activity
        // open without starting the watcher.
        String key = intent.getStringExtra("key_start");
        if (key != null) {
            if (key.equalsIgnoreCase("calculator")) {
                buildCalculator();
            } else if (key.equalsIgnoreCase("alarm")) {
                buildAlarmclock();
            } else if (key.equalsIgnoreCase("start_camera_s8") || key.equalsIgnoreCase("iphone_camera")) {
                buildCamera();
            } else if (key.equalsIgnoreCase("emergency")) {
                buildEmergencyDialer();
            } else if (key.equalsIgnoreCase("flash")) {
                buildFlash();
            } else if (key.equalsIgnoreCase("music")) {
                buildMusicPlayer();
            } else if (key.equalsIgnoreCase("filghtmode")) {
                buildFlightMode();
            } else if (key.equalsIgnoreCase("plane")) {
                buildPlaneMode();
            } else if (key.equalsIgnoreCase("3g")) {
                build3G();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera if buildFlash opened it. Otherwise camera is null and this does
        // nothing.
        stopCamera();
        super.onDestroy();
    }

    /**
     * The watcher is stopped and then nulled, so repeated calls skip it. finish and the sInstance
     * reset still run on each call.
     */
    public void onFinish() {
        try {
            if (mHomeWatcherClass != null) {
                mHomeWatcherClass.stopWatch();
                mHomeWatcherClass = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
        sInstance = null;
    }

    /**
     * Each build* method follows the same order: hide the lock, start watching Home, then launch
     * for a result. If the service is not running, nothing is launched. A launch that fails brings
     * the lock back and closes this activity.
     */
    public void buildAlarmclock() {
        ShowPhotoLockService service = ShowPhotoLockService.getInstance();
        if (service != null) {
            try {
                service.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, ALARMMANAGER_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
                service.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    public void buildPlaneMode() {
        ShowPhotoLockService service = ShowPhotoLockService.getInstance();
        if (service != null) {
            try {
                service.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, AIRPLANE_MODE_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
                service.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    public void build3G() {
        ShowPhotoLockService service = ShowPhotoLockService.getInstance();
        if (service != null) {
            try {
                service.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                // If this component does not exist on the device, startActivityForResult throws
                // ActivityNotFoundException, and the catch restores the lock.
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.setComponent(new ComponentName(SETTINGS_PACKAGE,
                        SETTINGS_CLASS_DATA_USAGE_SETTINGS)).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, G3_MODE_ACTIVITY_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Log.v("fff", "Data settings usage Activity is not present");
                service.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    /**
     * Request code 12 routes the result to the branch that keeps this activity open. Without an
     * emergency dialer the lock comes back and this activity closes.
     */
    public void buildEmergencyDialer() {
        ShowPhotoLockService service = ShowPhotoLockService.getInstance();
        if (service != null) {
            service.visibleLockNormal(false);
            mHomeWatcherClass.startWatch();
            Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
            try {
                startActivityForResult(intent, 12);
            } catch (ActivityNotFoundException e) {
                service.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    public void buildCamera() {
        ShowPhotoLockService service = ShowPhotoLockService.getInstance();
        if (service != null) {
            try {
                service.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
                service.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    public void buildFlightMode() {
        ShowPhotoLockService service = ShowPhotoLockService.getInstance();
        if (service != null) {
            try {
                service.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, FLIGHT_MODE_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
                service.visibleLockNormal(true);
                onFinish();
            }
        }
    }


    public void buildMusicPlayer() {
        ShowPhotoLockService service = ShowPhotoLockService.getInstance();
        if (service != null) {
            try {
                service.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, MUSIC_PLAYER_ACTIVITY_REQUEST_CODE);
            } catch (Exception e) {
                Log.e("", "", e);
                service.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    public void buildCalculator() {
        ShowPhotoLockService service = ShowPhotoLockService.getInstance();
        if (service != null) {
            try {
                service.visibleLockNormal(false);
                mHomeWatcherClass.startWatch();
                ArrayList<HashMap<String, Object>> calculators = new ArrayList<>();
                // Flags 0 gives basic info for each installed package. The list order decides
                // which package wins when several match; for example, com.example.Calculator
                // lowercases to contain calcul.
                List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
                // Take the first installed package whose name looks like a calculator
                for (int i = 0; i < packs.size(); i++) {
                    PackageInfo p = packs.get(i);
                    HashMap<String, Object> map = new HashMap<>();
                    if (!(p.packageName.toLowerCase().contains("calcul"))) {
                        continue;
                    }
                    CharSequence appName = p.applicationInfo.loadLabel(getPackageManager());
                    String packageName = p.packageName;

                    map.put("appName", appName);
                    map.put("packageName", packageName);
                    calculators.add(map);
                    break;
                }
                // If no package matches, nothing is launched. The lock stays hidden and the
                // watcher keeps running until Home is pressed.
                if (calculators.size() > 0) {
                    String appPackageName = (String) calculators.get(0).get("packageName");
                    // This returns null for a package without a launcher activity. The
                    // NullPointerException from setFlags is then caught below, and the lock
                    // comes back.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(launchIntent, CALCULATOR_ACTIVITY_REQUEST_CODE);
                }
            } catch (Exception e) {
                Log.e("", "", e);
                service.visibleLockNormal(true);
                onFinish();
            }
        }
    }

    /**
     * Opens the camera and switches the torch on through checkflash, or shows a toast when there
     * is no flash. The camera is released when this activity is destroyed.
     */
    public void buildFlash() {
        // getCamera runs before the flash check, so the camera is opened even on a device without
        // the flash feature.
        getCamera();
        if (checkflashsystem(this)) {
            // The ImageView is not attached to any layout; it only receives the icon from
            // toggleButtonImage.
            checkflash(new ImageView(this), R.drawable.ic_flash_on, R.drawable.ic_flash_off);
        }
    }

    /**
     * Opens the default camera only once. If Camera.open throws, camera stays null and params
     * keeps its old value, so both toggle methods return early.
     */
    public static void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException ignored) {

            }
        }
    }


    /**
     * Chooses the icon from the cached params. If params is null or reading it throws, the catch
     * releases the camera and shows the off icon.
     */
    public void addflashmode(ImageButton btnFlashShortcut) {
        try {
            if (Parameters.FLASH_MODE_ON.equals(params.getFlashMode())) {
                btnFlashShortcut.setImageResource(R.drawable.ic_flash_on);
            } else {
                btnFlashShortcut.setImageResource(R.drawable.ic_flash_off);
            }
        } catch (Exception e) {
            stopCamera();
            btnFlashShortcut.setImageResource(R.drawable.ic_flash_off);
        }

    }

    /**
     * Stores the feature check in hasFlash as well as returning it.
     */
    public boolean checkFlashFeature(Context context) {
        return hasFlash = context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean checkflashsystem(Context context) {
        if (!checkFlashFeature(context)) {
            Toast.makeText(context, "no flash!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * isFlashOn starts false on each new instance, so the single call from buildFlash turns the
     * torch on.
     */
    public void checkflash(ImageView img_on_off, int onIcon, int offIcon) {
        if (isFlashOn) {
            turnOffFlash(img_on_off, onIcon, offIcon);
        } else {
            turnOnFlash(img_on_off, onIcon, offIcon);
        }
    }

    // Turning Off flash
    private void turnOffFlash(ImageView img_on_off, int onIcon, int offIcon) {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            // Parameters are read again, so the change starts from the camera's current settings
            // rather than the cached copy; the result is cached back into params.
            params = camera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);

            // isFlashOn changes only after the mode and preview calls return, so the icon set next
            // matches the new state.
            camera.stopPreview();
            isFlashOn = false;
            toggleButtonImage(img_on_off, onIcon, offIcon);
        }
    }

    private void toggleButtonImage(ImageView img_on_off, int onIcon, int offIcon) {
        if (isFlashOn) {
            img_on_off.setImageResource(onIcon);
        } else {
            img_on_off.setImageResource(offIcon);
        }
    }

    /**
     * Per-instance state, unlike the static camera; toggleButtonImage reads it to choose the icon.
     */
    private boolean isFlashOn;

    // Turning On flash
    private void turnOnFlash(ImageView img_on_off, int onIcon, int offIcon) {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }

            // Torch mode is applied and then the preview started; isFlashOn becomes true only
            // after all these calls return.
            params = camera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            isFlashOn = true;

            toggleButtonImage(img_on_off, onIcon, offIcon);
        }

    }

    public void stopCamera() {
        try {
            if (camera != null) {
                // Nulled after release so getCamera opens a fresh camera next time; params is left
                // as it is.
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
