/*
 * Checks that a wallpaper picked from MainActivity's Wallpaper row reaches the lock overlay's
 * background, whether it is a built-in asset or a gallery picture. Before each test the Dexter
 * singleton is cleared and storage permissions are granted, so its checks answer on the main
 * looper with no screen of their own; then ShowPhotoLockService is started and the ImageView
 * behind its overlay is kept as lockBackground. The lock loads pictures off the main thread, so
 * assertLockShows polls until the default drawable is replaced before comparing centre colours.
 * The service is destroyed after each test.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.SetWallpagerActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;
import com.karumi.dexter.Dexter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * A built-in or a gallery wallpaper, chosen from the Wallpaper row, becomes the
 * lock's background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Application whose shadow holds permissions and the activities started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lock service started before each test and destroyed after it.
     */
    private ServiceController<ShowPhotoLockService> lock;
    /**
     * First child of the lock overlay's root, where the wallpaper is shown.
     */
    private ImageView lockBackground;

    @Before
    public void startLock() throws Exception {
        // Clears Dexter's static instance by reflection so each test starts without one left from
        // an earlier test.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // Granted up front so Dexter's storage checks pass without a permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lock = Robolectric.buildService(ShowPhotoLockService.class).create().startCommand(0, 1);
        // The overlay's root must be a ViewGroup whose first child is the background ImageView.
        lockBackground = (ImageView) ((ViewGroup) TestSupport.overlays(lock.get()).get(0)).getChildAt(0);
    }

    @After
    public void stopLock() {
        lock.destroy();
    }

    /** With the permission granted, Dexter answers on the main looper without a screen of its own. */
    private void passDexter() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the Wallpaper row, lets Dexter's answer run, and returns the source dialog that then
     * opens.
     */
    private Dialog wallpaperDialog(MainActivity main) {
        main.findViewById(R.id.rltWallpaper).performClick();
        passDexter();
        return ShadowDialog.getLatestDialog();
    }

    private MainActivity main() {
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Bitmap asset(String path) throws Exception {
        return android.graphics.BitmapFactory.decodeStream(app.getAssets().open(path));
    }

    /**
     * Waits up to 200 rounds of 10 ms until the background is no longer the default
     * R.drawable.image, then compares its centre colour.
     */
    private void assertLockShows(int color) throws InterruptedException {
        TestSupport.idleUntil(() -> lockBackground.getDrawable() != null && shadowOf(lockBackground.getDrawable()).getCreatedFromResId() != R.drawable.image);
        TestSupport.assertCenterColor(color, lockBackground.getDrawable());
    }

    /**
     * The list's first row holds one container whose children are the wallpaper cells, in the same
     * order as the wallpapers asset listing.
     */
    private static View cell(SetWallpagerActivity screen, int position) {
        ViewGroup list = screen.findViewById(R.id.lvImagetoSelect);
        return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(position);
    }

    @Test
    public void aBuiltInWallpaperIsPreviewedSavedSetAndShared() throws Exception {
        // Before any choice the lock shows the default R.drawable.image.
        assertEquals(R.drawable.image, shadowOf(lockBackground.getDrawable()).getCreatedFromResId());
        wallpaperDialog(main()).findViewById(R.id.tv_new_wallpager).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        SetWallpagerActivity screen = Robolectric.buildActivity(SetWallpagerActivity.class, open).setup().get();
        // Asset names in listing order, used to find a wallpaper's cell by position.
        List<String> names = Arrays.asList(app.getAssets().list("wallpapers"));

        screen.findViewById(R.id.menu_item_set_wallpaper).performClick();
        // Confirms setting the system wallpaper, then drains the looper so the bitmap has been
        // handed to WallpaperManager.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap system = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The test expects the screen to open on the second-to-last asset, so that picture's
        // colour must now be the system wallpaper.
        TestSupport.assertCenterColor(asset("wallpapers/" + names.get(names.size() - 2)).getPixel(8, 8), new BitmapDrawable(app.getResources(), system));

        // Looked up by name so the test holds whatever the listing order is.
        int pink = names.indexOf("pink.jpg");
        cell(screen, pink).performClick();
        // A built-in choice is stored as its asset path.
        assertEquals("wallpapers/pink.jpg", TestSupport.prefs().getString("id_wallpaper", ""));
        assertLockShows(Color.parseColor("#EC407A"));

        screen.findViewById(R.id.menu_item_share).performClick();
        passDexter();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share goes through a chooser, so the file URI sits in the wrapped intent's
        // EXTRA_STREAM.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI served by the app's own FileProvider authority.
        assertEquals("com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("blackpink_share.jpg"));

        SetWallpagerActivity again = Robolectric.buildActivity(SetWallpagerActivity.class, open).setup().get();
        // Reopening marks the saved wallpaper's cell with a pink background while the others stay
        // transparent; the modulo wraps to cell 0 when pink is last.
        assertEquals(Color.parseColor("#FFE91E63"), ((ColorDrawable) cell(again, pink).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cell(again, (pink + 1) % names.size()).getBackground()).getColor());
    }

    @Test
    public void aGalleryPictureBecomesTheLockBackground() throws Exception {
        // A small all-green PNG in the cache stands in for the picked gallery image.
        File picture = new File(app.getCacheDir(), "picked.png");
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = main();
        wallpaperDialog(main).findViewById(R.id.tv_wallpager_from_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picker's result as a file URI, as if the user had chosen the picture.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(picture.getPath(), TestSupport.prefs().getString("path_wallpaper", ""));
        // A gallery picture stores its file path and "0" as the wallpaper id.
        assertEquals("0", TestSupport.prefs().getString("id_wallpaper", ""));
        assertLockShows(Color.GREEN);

        // A picture removed from the gallery leaves its row out of the answer.
        Uri removed = Uri.parse("content://media/external/images/media/7");
        // Cursor with no rows: moveToFirst fails, every column index is 0 and close does nothing.
        shadowOf(app.getContentResolver()).setCursor(removed, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return 0;
            }

            @Override
            public void close() {
            }
        });
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(removed));
        // With no row to read, the stored path is the URI's own path, "/external/images/media/7".
        assertEquals(removed.getPath(), TestSupport.prefs().getString("path_wallpaper", ""));
    }
}
