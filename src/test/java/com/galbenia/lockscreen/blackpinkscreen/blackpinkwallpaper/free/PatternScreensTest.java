/*
 * Covers the pattern screens end to end by drawing patterns on the lock_9_view pad and checking
 * the saved settings, the wrong-pattern notice, and which screen finishes or opens next. Setup
 * needs the same pattern drawn twice; the check and change screens compare a drawing against the
 * saved "pass_save" string, where each node number from 1 to 9 is one digit. NATIVE graphics mode
 * gives real rendering, so the last test can draw the pad into a bitmap and read the style's
 * pixels.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ChangeEmojiActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ChangesPassActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.CheckPasscodeActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.SetKeypadForS8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Setting, turning off and changing the pattern, and the pattern's node style.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternScreensTest {

    /**
     * A null intent is allowed; the screen then starts with no extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void draw(Activity screen, int... nodes) {
        TestSupport.drawPattern(screen.findViewById(R.id.lock_9_view), nodes);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * True when the wrong-pattern notice is visible.
     */
    private static boolean wrongShown(Activity screen) {
        return screen.findViewById(R.id.tvWrong).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aPatternIsSavedOnlyWhenDrawnTheSameTwice() {
        SetKeypadForS8 screen = open(SetKeypadForS8.class, null);
        // Continue with nothing drawn only shows a toast.
        click(screen, R.id.tvContinues);
        assertEquals("Draw your pass", ShadowToast.getTextOfLatestToast());
        draw(screen, 1, 2);
        // Draw again clears the two-node drawing, so the next continue again finds nothing drawn.
        click(screen, R.id.tvDrawAgain);
        click(screen, R.id.tvContinues);
        assertEquals("Draw your pass", ShadowToast.getTextOfLatestToast());

        draw(screen, 1, 5, 9, 6);
        // The first continue stores the drawing for comparison and turns the button into the
        // verify step.
        click(screen, R.id.tvContinues);
        assertEquals(screen.getString(R.string.verify), ((TextView) screen.findViewById(R.id.tvContinues)).getText().toString());
        // 1, 5, 9 differs from 1, 5, 9, 6, so the notice shows and nothing is saved.
        draw(screen, 1, 5, 9);
        click(screen, R.id.tvContinues);
        assertTrue(wrongShown(screen));
        assertFalse(TestSupport.prefs().contains("pass_save"));

        draw(screen, 1, 5, 9, 6);
        click(screen, R.id.tvContinues);
        // The matching second drawing saves its nodes as the digits "1596", turns the pattern on
        // and closes setup.
        assertEquals("1596", TestSupport.prefs().getString("pass_save", ""));
        assertTrue(TestSupport.prefs().getBoolean("enable_pass", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRightPatternTurnsThePatternOff() {
        TestSupport.prefs().edit().putBoolean("enable_pass", true).putString("pass_save", "321").apply();
        CheckPasscodeActivity screen = open(CheckPasscodeActivity.class, new Intent().putExtra("isDisablePass", true));
        // One node longer than the saved "321", so it counts as wrong and the pattern stays on.
        draw(screen, 3, 2, 1, 4);
        click(screen, R.id.tvCheckPass);
        assertTrue(wrongShown(screen));
        assertTrue(TestSupport.prefs().getBoolean("enable_pass", false));

        draw(screen, 3, 2, 1);
        click(screen, R.id.tvCheckPass);
        assertFalse(TestSupport.prefs().getBoolean("enable_pass", true));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRightPatternLeadsToSettingANewOne() {
        TestSupport.prefs().edit().putBoolean("enable_pass", true).putString("pass_save", "789").apply();
        ChangesPassActivity screen = open(ChangesPassActivity.class, null);
        click(screen, R.id.tvCheckPass);
        assertEquals("Draw your pass", ShadowToast.getTextOfLatestToast());
        // Reversed order counts as wrong: order is part of the pattern.
        draw(screen, 9, 8, 7);
        click(screen, R.id.tvCheckPass);
        assertTrue(wrongShown(screen));

        draw(screen, 7, 8, 9);
        click(screen, R.id.tvCheckPass);
        assertEquals(SetKeypadForS8.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTappedStyleIsSavedAndDrawnOnThePatternScreens() {
        ChangeEmojiActivity screen = open(ChangeEmojiActivity.class, null);
        // Lets main-looper work due within the next 500 ms run so the grid is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GridView grid = screen.findViewById(R.id.grvEmoji);
        assertEquals(14, grid.getAdapter().getCount());
        // Position 3 is the fourth style; its index is stored as-is in number_emoji.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(3, TestSupport.prefs().getInt("number_emoji", 0));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView cell = (ImageView) grid.getChildAt(3);
        // After the looper runs, the tapped cell shows that style's selected drawable.
        assertEquals(R.drawable.pt4_onsrc, shadowOf(cell.getDrawable()).getCreatedFromResId());

        View pad = open(SetKeypadForS8.class, null).findViewById(R.id.lock_9_view);
        // The new setup screen reads the saved style, so its pad is drawn into a bitmap to check
        // the nodes.
        Bitmap drawn = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(drawn));
        // A third of the width is one cell, so (width / 6, height / 6) is the middle of node 1,
        // where the style's image is drawn.
        TestSupport.assertCenterColor(drawn.getPixel(pad.getWidth() / 6, pad.getHeight() / 6), ContextCompat.getDrawable(screen, R.drawable.pt4_src));
    }
}
