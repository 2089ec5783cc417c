package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.FlashScreenActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Job 1. Also the app's start (README): launches the splash as a user would, follows it to the
 * screen it opens, prints that screen's name and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    private Intent launchSplash() {
        Activity splash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(true, splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startOpensMainActivityWhenOverlayIsAllowed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Intent next = launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Reached screen: " + main.getClass().getSimpleName());
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/" + main.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    @Test
    public void startOpensPermissionScreenWhenOverlayIsNotAllowed() {
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(PermissionActivity.class.getName(), launchSplash().getComponent().getClassName());
    }
}
