/*
 * Drives the lock end to end under Robolectric. It covers LockScreenService's reactions to screen,
 * boot and call events, ShowPhotoLockService's overlay and pages, PatternPassS8's pattern check,
 * and ControlSmartActivity's quick actions, which hide the overlay and bring it back. startLock
 * starts the overlay service and waits for its clock, and the @After method destroys it.
 * TestSupport supplies the shared preferences, the overlay list, pattern drawing and waiting.
 * Static fields of the service and layouts are read directly.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ControlLockMainActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ControlSmartActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.SetWallpagerActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts.LockScreenLayout;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts.PatternPassS8;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.LockScreenService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The lock shown when the screen goes off, the lock itself, unlocking it,
 * and the quick actions that hide it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so stopLock can destroy the service after each test, which takes its overlay down and
     * clears its static instance.
     */
    private ServiceController<ShowPhotoLockService> lock;

    @After
    public void stopLock() {
        if (lock != null) {
            lock.destroy();
        }
    }

    private ShowPhotoLockService startLock() throws InterruptedException {
        // create runs onCreate and startCommand runs onStartCommand, which shows the lock. The
        // wait ends once the lock layout's clock has text.
        lock = Robolectric.buildService(ShowPhotoLockService.class).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> LockScreenLayout.txv_layout_unlock_time.getText().length() > 0);
        return lock.get();
    }

    private void assertNextStarted(Class<?> component) {
        // Takes the oldest service start not yet checked, so successive calls check starts in
        // order.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(component.getName(), started.getComponent().getClassName());
    }

    private void screen(String action) {
        // Idling runs the receivers, and anything they post with no delay, before the test checks
        // the result.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffShowsTheLockAfterTimeLockAndScreenOnCancels() {
        // A time_lock of 3 acts as seconds here: the service must not have started 2 s after
        // screen off but must have started by 4 s.
        TestSupport.prefs().edit().putBoolean("enable_lock", true).putInt("time_lock", 3).apply();
        Robolectric.buildService(LockScreenService.class).create();

        screen(Intent.ACTION_SCREEN_OFF);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNextStarted(ShowPhotoLockService.class);
        // The lock activity starts along with the service.
        assertEquals(ControlLockMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the listener LockScreenService registered; it must still be the same one after
        // more screen events.
        PhoneStateListener listener = shadowOf(phone).getListener();
        screen(Intent.ACTION_SCREEN_OFF);
        // Screen on right after screen off cancels the pending start, so nothing has started 10 s
        // later.
        screen(Intent.ACTION_SCREEN_ON);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedService());
        assertSame(listener, shadowOf(phone).getListener());
    }

    @Test
    public void bootShowsTheLockAtOnceOnlyWhileEnabledAndNotInACall() {
        // enable_lock is still unset at this point, so boot starts nothing.
        screen(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());

        TestSupport.prefs().edit().putBoolean("enable_lock", true).apply();
        screen(Intent.ACTION_BOOT_COMPLETED);
        assertNextStarted(ShowPhotoLockService.class);
        // The quick-boot action must act like BOOT_COMPLETED.
        screen("android.intent.action.QUICKBOOT_POWERON");
        assertNextStarted(ShowPhotoLockService.class);

        Robolectric.buildService(LockScreenService.class).create();
        screen(Intent.ACTION_SCREEN_ON);
        // OFFHOOK means a call is active, and screen off during a call must start nothing.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        screen(Intent.ACTION_SCREEN_OFF);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockShowsTheSavedSettingsOverTheWallpaperAndSlidingUnlocks() throws Exception {
        // These are the settings the lock must show: slide text, clock color and an asset
        // wallpaper, which takes priority over path_wallpaper.
        TestSupport.prefs().edit().putString("text_slide", "Swipe me").putInt("color_date_time", Color.BLUE)
                .putString("id_wallpaper", "wallpapers/black.jpg").apply();
        ShowPhotoLockService service = startLock();
        // Showing a second time must rebuild without doubling up: only one TIME_TICK receiver is
        // registered afterwards.
        service.visibleLock(true);
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());

        View overlay = TestSupport.overlays(service).get(0);
        assertEquals("Yes", TestSupport.prefs().getString("viewservice_running", ""));
        assertEquals("Swipe me", LockScreenLayout.stvLayoutUnlock.getText().toString());
        assertEquals(Color.BLUE, LockScreenLayout.txv_layout_unlock_time.getCurrentTextColor());
        // Child 0 of the overlay is the background ImageView that onCreate adds before the pager.
        ImageView background = (ImageView) ((android.view.ViewGroup) overlay).getChildAt(0);
        TestSupport.idleUntil(() -> background.getDrawable() != null);
        // The wallpaper loads asynchronously, hence the wait; the center pixel must then have the
        // color this test expects of that asset.
        TestSupport.assertCenterColor(Color.parseColor("#263238"), background.getDrawable());

        // enable_pass is unset, so moving to page 0 unlocks: the overlay is removed and the flag
        // turns to No.
        ShowPhotoLockService.vpg_layout_lockscreen.setCurrentItem(0, false);
        assertTrue(TestSupport.overlays(service).isEmpty());
        assertEquals("No", TestSupport.prefs().getString("viewservice_running", ""));
    }

    @Test
    public void theLockAndThePreviewClockFollowThe12hOr24hFormat() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // A zone where it is 14 o'clock now, when 12h and 24h clocks differ.
        int offset = Math.floorMod(14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // Offsets above 12 are shifted down by 24 to stay within GMT-11 to GMT+12. At 20 UTC the
        // offset is floorMod(-6, 24) = 18, which becomes GMT-6, where it is 14 o'clock.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
        try {
            startLock();
            // The hour may turn over between picking the zone and reading the clock, so the 12h
            // form shows 2 or 3, with PM.
            assertTrue(LockScreenLayout.txv_layout_unlock_time.getText().toString().matches("[23]:\\d\\d"));
            assertEquals("PM", LockScreenLayout.txv_layout_unlock_am.getText().toString());
            lock.destroy();

            // With format_date set to 24h, the hour must be 14 or 15 and the AM/PM field empty,
            // both on the lock and on the preview in SetWallpagerActivity.
            TestSupport.prefs().edit().putString("format_date", "24h").apply();
            startLock();
            assertTrue(LockScreenLayout.txv_layout_unlock_time.getText().toString().matches("1[45]:\\d\\d"));
            assertEquals("", LockScreenLayout.txv_layout_unlock_am.getText().toString());
            Activity previewScreen = Robolectric.buildActivity(SetWallpagerActivity.class).setup().get();
            TextView preview = previewScreen.findViewById(R.id.txv_layout_unlock_time);
            TestSupport.idleUntil(() -> preview.getText().length() > 0);
            assertTrue(preview.getText().toString().matches("1[45]:\\d\\d"));
            assertEquals("", ((TextView) previewScreen.findViewById(R.id.txv_layout_unlock_am)).getText().toString());
        } finally {
            // Restored so the shifted zone does not leak into later tests.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void cameraIconAndCameraPageOpenTheCamera() throws Exception {
        startLock();
        // The camera icon on the lock page starts an activity with key_start set to
        // start_camera_s8.
        LockScreenLayout.getInstance().findViewById(R.id.imgCameraS8).performClick();
        assertEquals("start_camera_s8", shadowOf(app).getNextStartedActivity().getStringExtra("key_start"));

        // Paging to 2 runs onPageSelected, which opens the camera through ControlSmartActivity;
        // that activity then asks for the still-image camera.
        ShowPhotoLockService.vpg_layout_lockscreen.setCurrentItem(2, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ControlSmartActivity.class.getName(), intent.getComponent().getClassName());
        Activity smart = Robolectric.buildActivity(ControlSmartActivity.class, intent).setup().get();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(smart).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void onlyTheSavedPatternUnlocksAndEmergencyOpensTheDialer() throws Exception {
        // The saved pattern is "1235", matching the dots 1, 2, 3, 5 drawn below; vibration and
        // sound are both on.
        TestSupport.prefs().edit().putBoolean("enable_pass", true).putString("pass_save", "1235")
                .putBoolean("enable_vibration", true).putBoolean("enable_sound", true).apply();
        List<MediaPlayer> players = new ArrayList<>();
        // Every media file reports a length of 200 ms, so a started sound completes once the
        // looper advances that far. Created players are collected for checking later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShowPhotoLockService service = startLock();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        ShowPhotoLockService.vpg_layout_lockscreen.setCurrentItem(0, false);
        // With a pattern set, moving to page 0 keeps the overlay up.
        assertEquals(1, TestSupport.overlays(service).size());

        // Three dots where four are saved: the wrong-pattern text shows, the phone vibrates for
        // 200 ms, and the lock stays.
        TestSupport.drawPattern(PatternPassS8.lock9View, 1, 2, 3);
        assertEquals(View.VISIBLE, PatternPassS8.getInstance().findViewById(R.id.tvWrong).getVisibility());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, TestSupport.overlays(service).size());

        PatternPassS8.getInstance().findViewById(R.id.txv_layout_passcode_emergency).performClick();
        assertEquals("emergency", shadowOf(app).getNextStartedActivity().getStringExtra("key_start"));

        // The right pattern removes the overlay, vibrates for 500 ms and plays the sound, whose
        // player reaches END after its 200 ms.
        TestSupport.drawPattern(PatternPassS8.lock9View, 1, 2, 3, 5);
        assertTrue(TestSupport.overlays(service).isEmpty());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    private Activity quickAction(String key) {
        // Each key builds a fresh ControlSmartActivity, as the lock's buttons would.
        return Robolectric.buildActivity(ControlSmartActivity.class, new Intent().putExtra("key_start", key)).setup().get();
    }

    @Test
    public void quickActionKeysOpenTheirAppsWithTheLockHidden() throws Exception {
        ShowPhotoLockService service = startLock();
        View overlay = TestSupport.overlays(service).get(0);
        // calculator and an unknown key start nothing for a result.
        assertNull(shadowOf(quickAction("calculator")).getNextStartedActivityForResult());
        assertNull(shadowOf(quickAction("unknown")).getNextStartedActivityForResult());
        // Without the flash feature the activity only shows a toast. With the feature, the torch
        // goes on through a static Camera, which is released when the activity is destroyed.
        quickAction("flash");
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ActivityController<ControlSmartActivity> flash = Robolectric.buildActivity(ControlSmartActivity.class, new Intent().putExtra("key_start", "flash")).setup();
        Camera camera = ReflectionHelpers.getStaticField(ControlSmartActivity.class, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.destroy();
        assertTrue(shadowOf(camera).isReleased());
        // Each row holds a key, the action it must start for a result, and the request code it
        // must use.
        String[][] keys = {
                {"alarm", AlarmClock.ACTION_SET_ALARM, "202"},
                {"start_camera_s8", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, "200"},
                {"emergency", "com.android.phone.EmergencyDialer.DIAL", "12"},
                {"music", MediaStore.INTENT_ACTION_MUSIC_PLAYER, "203"},
                {"FILGHTMODE", Settings.ACTION_AIRPLANE_MODE_SETTINGS, "204"},
                {"plane", Settings.ACTION_AIRPLANE_MODE_SETTINGS, "205"},
                {"3g", Intent.ACTION_MAIN, "206"},
        };
        for (String[] key : keys) {
            // Showing the lock again first means the GONE check below proves that this key hid it.
            service.visibleLockNormal(true);
            ShadowActivity shadow = shadowOf(quickAction(key[0]));
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(key[0], key[1], started.intent.getAction());
            assertEquals(key[0], Integer.parseInt(key[2]), started.requestCode);
            // The NEW_TASK flag must be absent, because an activity started for a result in a new
            // task returns a cancel at once instead of a real result.
            assertEquals(key[0], 0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            // Exactly one activity must be started for each key.
            assertNull(key[0], shadow.getNextStartedActivityForResult());
            assertEquals(View.GONE, overlay.getVisibility());
        }
    }

    @Test
    public void theLockComesBackWhenTheAppReturnsOrHomeIsPressed() throws Exception {
        ShowPhotoLockService service = startLock();
        View overlay = TestSupport.overlays(service).get(0);

        Activity camera = quickAction("start_camera_s8");
        // The camera returning OK brings the lock back and closes ControlSmartActivity.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(camera.isFinishing());

        Activity dialer = quickAction("emergency");
        // A canceled emergency dialer also brings the lock back, but this activity stays open.
        shadowOf(dialer).receiveResult(shadowOf(dialer).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(!dialer.isFinishing());
        // A tablet without an emergency dialer.
        shadowOf(app).checkActivities(true);
        // checkActivities(true), set just above, makes starting an intent that resolves to nothing
        // fail. The lock must then come back and the activity must close.
        Activity noDialer = quickAction("emergency");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(noDialer.isFinishing());
        // Turned off again so later starts are not checked against installed activities.
        shadowOf(app).checkActivities(false);

        Activity music = quickAction("music");
        // This is the broadcast that HomeWatchClass reports as a Home press. It must bring the
        // lock back and close the music quick action.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(music.isFinishing());
    }
}
