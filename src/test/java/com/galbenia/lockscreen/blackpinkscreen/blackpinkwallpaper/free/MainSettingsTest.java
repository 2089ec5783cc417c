/*
 * Drives MainActivity's settings rows under Robolectric and checks what each click leaves behind:
 * saved preferences, services started or stopped, activities started, switch drawables, toasts and
 * dialogs. Each test builds a fresh activity through main(), which first reports the overlay
 * permission as granted. click() performs a row's click and then drains the main looper, so any
 * posted work has run before the assertions. The settings file is shared by every activity built
 * within one test, so a value written in one step changes what a later activity does, as with the
 * rating flag in the last test.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ChangeEmojiActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ChangesPassActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.CheckPasscodeActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.SetKeypadForS8;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.LockScreenService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;
import com.flask.colorpicker.ColorPickerView;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's rows: the lock switch, the lock settings dialogs, sound and vibration, preview, share, rate and policy,
 * and the rows that lead to the pattern screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {
    /**
     * Application whose shadow records the services started and stopped by the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new, fully set-up MainActivity; it is called again inside a test whenever a step
     * needs a fresh activity.
     */
    private MainActivity main() {
        // Set before setup so the activity's creation already sees the overlay permission as
        // granted.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Drains the main looper after the click so work posted by the click handler has run before
     * the caller asserts.
     */
    private static void click(MainActivity main, int row) {
        main.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the ImageView's current drawable was built from, so a switch can be
     * compared with R.drawable.switch_on or switch_off.
     */
    private static int switchImage(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call checks the
     * next start; an empty queue gives null and fails here.
     */
    private Intent nextActivity(MainActivity main, Class<?> expected) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void lockRowTurnsTheLockOnAndOffAndAsksForThePatternFirst() {
        MainActivity main = main();
        click(main, R.id.lnlSetLockscreen);
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(TestSupport.prefs().getBoolean("enable_lock", false));
        assertTrue(TestSupport.prefs().getBoolean("enable_keypad", false));
        assertEquals(R.drawable.switch_on, switchImage(main, R.id.swEnableLock));

        click(main, R.id.lnlSetLockscreen);
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(TestSupport.prefs().getBoolean("enable_lock", true));
        assertEquals(R.drawable.switch_off, switchImage(main, R.id.swEnableLock));

        // Enables the lock with the pattern 1, 4, 7 saved as "147", so turning it off now needs
        // that pattern.
        TestSupport.prefs().edit().putBoolean("enable_lock", true).putBoolean("enable_pass", true).putString("pass_save", "147").apply();
        click(main, R.id.lnlSetLockscreen);
        Intent check = nextActivity(main, CheckPasscodeActivity.class);
        assertTrue(check.getBooleanExtra("isDisableLock", false));
        CheckPasscodeActivity checkScreen = Robolectric.buildActivity(CheckPasscodeActivity.class, check).setup().get();
        // Nodes 1, 4 and 7 are the left column drawn top to bottom, matching "147".
        TestSupport.drawPattern(checkScreen.findViewById(R.id.lock_9_view), 1, 4, 7);
        checkScreen.findViewById(R.id.tvCheckPass).performClick();
        assertFalse(TestSupport.prefs().getBoolean("enable_lock", true));
        assertFalse(TestSupport.prefs().getBoolean("enable_pass", true));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(checkScreen.isFinishing());
    }

    @Test
    public void patternRowsOpenTheirScreensOnlyWhenAllowed() {
        MainActivity main = main();
        click(main, R.id.rltSetPin);
        assertEquals("Enable Lock screen!", ShadowToast.getTextOfLatestToast());
        click(main, R.id.rltChangePass);
        assertEquals("Enable pass!", ShadowToast.getTextOfLatestToast());
        // Null here proves neither blocked row started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // enable_keypad alone lets the set-pin row open the pattern setup screen directly.
        TestSupport.prefs().edit().putBoolean("enable_keypad", true).apply();
        click(main, R.id.rltSetPin);
        nextActivity(main, SetKeypadForS8.class);

        // Once a pattern is enabled, the same row asks for that pattern instead, with
        // isDisablePass set.
        TestSupport.prefs().edit().putBoolean("enable_pass", true).apply();
        click(main, R.id.rltSetPin);
        assertTrue(nextActivity(main, CheckPasscodeActivity.class).getBooleanExtra("isDisablePass", false));
        // Only the check screen was started; the setup screen did not open as well.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.rltChangePass);
        nextActivity(main, ChangesPassActivity.class);
        click(main, R.id.rltChangeEmoji);
        nextActivity(main, ChangeEmojiActivity.class);
    }

    @Test
    public void settingsDialogsSaveWhatIsEntered() {
        MainActivity main = main();
        click(main, R.id.rltTimeLock);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTimeLock)).setText(" 15 ");
        dialog.findViewById(R.id.tv_OkTimelock).performClick();
        assertEquals(15, TestSupport.prefs().getInt("time_lock", 0));
        click(main, R.id.rltTimeLock);
        // Pressing OK on an empty field keeps the stored 15.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_OkTimelock).performClick();
        assertEquals(15, TestSupport.prefs().getInt("time_lock", 0));
        click(main, R.id.rltTimeLock);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTimeLock)).setText("99999999999");
        dialog.findViewById(R.id.tv_OkTimelock).performClick();
        assertEquals(15, TestSupport.prefs().getInt("time_lock", 0));
        assertEquals("15 s", ((TextView) main.findViewById(R.id.tv_timeLock)).getText().toString());

        click(main, R.id.lnlSetTextSlide);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTextSlide)).setText("Hello ");
        dialog.findViewById(R.id.tv_Ok).performClick();
        assertEquals("Hello", TestSupport.prefs().getString("text_slide", ""));

        click(main, R.id.rltDateFormat);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rdo24h).performClick();
        assertEquals("24h", TestSupport.prefs().getString("format_date", ""));
        // Choosing a radio button both saves the format and closes the dialog.
        assertFalse(dialog.isShowing());

        click(main, R.id.rltColorDateTime);
        AlertDialog colors = ShadowAlertDialog.getLatestAlertDialog();
        View wheel = findPicker(colors.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // A single touch-down at the wheel's left edge, halfway down, is the point the test
        // expects to select Color.CYAN.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, wheel.getHeight() / 2f, 0));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.CYAN, TestSupport.prefs().getInt("color_date_time", 0));
    }

    /**
     * Presses a button of the newest AlertDialog and drains the main looper so its handler's
     * posted work has run.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree; returns the first ColorPickerView found, or null when
     * the tree has none.
     */
    private static View findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findPicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void soundAndVibrationRowsToggleAndGiveASample() {
        List<MediaPlayer> players = new ArrayList<>();
        // Gives every data source a 200 ms duration and no preparation delay, so the shadow player
        // accepts the app's sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Collects each player the activity creates so the sample playback can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity main = main();

        click(main, R.id.rltLockSound);
        assertTrue(TestSupport.prefs().getBoolean("enable_sound", false));
        assertEquals(R.drawable.switch_on, switchImage(main, R.id.swEnableSound));
        // Turning sound on also plays a sample, so the first player created must be in the STARTED
        // state.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        click(main, R.id.rltLockSound);
        assertFalse(TestSupport.prefs().getBoolean("enable_sound", true));

        click(main, R.id.rltVibration);
        assertTrue(TestSupport.prefs().getBoolean("enable_vibration", false));
        assertEquals(R.drawable.switch_on, switchImage(main, R.id.swEnableVibration));
        // Turning vibration on vibrates once for 500 ms as a sample.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void previewShowsTheLock() {
        MainActivity main = main();
        click(main, R.id.lnlPreview);
        assertTrue(TestSupport.prefs().getBoolean("preview", false));
        Intent start = shadowOf(app).getNextStartedService();
        // Starts the service from the intent MainActivity sent, so it runs with the same extras.
        ServiceController<ShowPhotoLockService> lock = Robolectric.buildService(ShowPhotoLockService.class, start).create().startCommand(0, 1);
        ShowPhotoLockService service = lock.get();
        assertEquals(1, TestSupport.overlays(service).size());

        // Hides the lock before the second click; the click must then reuse the window rather than
        // start the service again.
        service.visibleLock(false);
        click(main, R.id.lnlPreview);
        assertNull(shadowOf(app).getNextStartedService());
        // Still one overlay window, so no second one was added.
        assertEquals(1, TestSupport.overlays(service).size());
        lock.destroy();
    }

    @Test
    public void shareRateAndPolicyRowsAndBackAskingForARating() {
        MainActivity main = main();
        click(main, R.id.rltShareWithFriend);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the store listing's details?id= part for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        click(main, R.id.rltPrivacyPolicy);
        assertEquals("https://privacy-policy.example/", shadowOf(main).getNextStartedActivity().getDataString());

        main.onBackPressed();
        // Declining the rating leaves rate_app false and still lets the activity finish.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(TestSupport.prefs().getBoolean("rate_app", false));
        assertTrue(main.isFinishing());

        main = main();
        click(main, R.id.rltRate);
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting opens the store's market URI for this package and records that the user rated.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(TestSupport.prefs().getBoolean("rate_app", false));

        main = main();
        // rate_app is now true, so back finishes at once without a rating dialog.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
