package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;

import org.junit.Assert;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the app's settings file, a finger drawing on a pattern pad, and waiting
 * for work that the app hands to other threads.
 */
final class TestSupport {
    private TestSupport() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pre_BlackPinkLockscreen", Context.MODE_PRIVATE);
    }

    /** Touches the pad's nodes (1 to 9, row by row) in order with one finger, then lifts it. */
    static void drawPattern(View pad, int... nodes) {
        float cell = pad.getWidth() / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            float x = ((nodes[i] - 1) % 3 + 0.5f) * cell, y = ((nodes[i] - 1) / 3 + 0.5f) * cell;
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == nodes.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Runs the main looper until the condition holds, for work that other threads post back. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The windows the lock service has put up over other apps. */
    static List<View> overlays(ShowPhotoLockService service) {
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(service.mWindowManager)).getViews());
        views.removeIf(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        return views;
    }

    /** Asserts the colour in the middle of a drawable, within a little for JPEG's rounding. */
    static void assertCenterColor(int expected, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 16, 16);
        drawable.draw(new Canvas(bitmap));
        int actual = bitmap.getPixel(8, 8);
        for (int shift = 0; shift <= 16; shift += 8) {
            Assert.assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 8);
        }
    }
}
