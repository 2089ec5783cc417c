/*
 * Runs the start-up path under Robolectric. launchSplash builds FlashScreenActivity, advances the
 * main looper and returns the intent the splash started; ShadowSettings.setCanDrawOverlays steers
 * that intent to MainActivity or PermissionActivity. Another test drives PermissionActivity
 * through two asks for the overlay permission and checks that MainActivity also asks when the
 * permission is missing. The last test checks that StartActivity resolves and stays open. Native
 * graphics mode makes the saved screenshot real pixels.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.FlashScreenActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The splash, the overlay permission and StartActivity. The first test is also the app's start (README): launches the
 * splash as a user would, follows it to the screen it opens, prints that screen's name and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    private Intent launchSplash() {
        Activity splash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
        // Moving the main looper's clock 1200 ms runs anything the splash posted for that long or
        // less, including the start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startOpensMainActivityWhenOverlayIsAllowed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Intent next = launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so whatever the splash put in it reaches
        // MainActivity.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Reached screen: " + main.getClass().getSimpleName());
        View decor = main.getWindow().getDecorView();
        // setup has laid out the decor view; a width or height of 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist.
        File png = new File("target/" + main.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    @Test
    public void startOpensPermissionScreenWhenOverlayIsNotAllowed() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(PermissionActivity.class.getName(), launchSplash().getComponent().getClassName());
    }

    @Test
    public void permissionScreenAsksAndGoesOnOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.btnAllowOverlay).performClick();
        // The click must start the overlay settings screen for a result with this request code,
        // which onActivityResult compares with PermissionUtils.OVERLAY_PERMISSION_REQ_CODE.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(24351, ask.requestCode);
        // A canceled return while the permission is still missing leaves the screen open.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btnAllowOverlay).performClick();
        ask = shadowOf(screen).getNextStartedActivityForResult();
        // The permission is granted between the ask and the return, as a user would do in the
        // settings screen. The return is still RESULT_CANCELED, which PermissionActivity does not
        // look at.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A MainActivity started directly, without the permission, must ask for it itself.
        ShadowSettings.setCanDrawOverlays(false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void startActivityIsDeclaredAndStarts() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        // Resolving shows that the manifest declares StartActivity; not finishing shows that it
        // stays up after setup.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        assertFalse(Robolectric.buildActivity(StartActivity.class, start).setup().get().isFinishing());
    }
}
