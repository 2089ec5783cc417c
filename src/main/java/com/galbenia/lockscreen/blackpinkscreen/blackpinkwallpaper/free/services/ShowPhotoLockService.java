/*
 * Puts a view over every window through the WindowManager: an ImageView for the wallpaper, under a
 * three-page pager. Each time the lock is shown, the pager's containers are refilled with the
 * pattern, lock and camera layouts. onStartCommand and onDestroy add and remove the view with
 * visibleLock, while visibleLockNormal only hides it. Settings and the Yes/No running flags share
 * one SharedPreferences file. Other classes reach the service and its pager through static fields.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ControlLockMainActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.CustomViewPager;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts.CameraLockScreenDefault;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts.LockScreenLayout;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts.PatternPassS8;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Constand;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.bumptech.glide.Glide;

/**
 * The lock screen: a full-screen overlay over the saved wallpaper with three pages, the pattern
 * page, the lock page and the camera page. Sliding right from the lock page reaches the pattern
 * page, which unlocks at once when no pattern is set.
 */
public class ShowPhotoLockService extends Service {
    /**
     * These are indexes into pages and pager positions alike; visibleLock starts the pager on
     * PAGE_LOCK, between the other two.
     */
    private static final int PAGE_PASS = 0, PAGE_LOCK = 1, PAGE_CAMERA = 2;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    private static ShowPhotoLockService mShowPhotoLockService;
    /**
     * Static so other classes can switch pages; each onCreate replaces it with a new pager.
     */
    public static CustomViewPager vpg_layout_lockscreen;
    public WindowManager mWindowManager;
    private SharedPreferences sharedPreferences;
    private Method method;
    /**
     * Root of the overlay. A non-null parent means it is attached to the WindowManager, which
     * visibleLock checks before adding or removing it.
     */
    private FrameLayout mLockView;
    private ImageView imgBackground;
    /**
     * Three containers made once and reused. buildPages refills them while the pager keeps showing
     * the same container objects.
     */
    private FrameLayout[] pages;

    public static ShowPhotoLockService getInstance() {
        return mShowPhotoLockService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mShowPhotoLockService = this;
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", Context.MODE_PRIVATE);
        method = new Method(this);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // onDestroy writes No under the same key.
        method.SaveString("Yes", "service_running", sharedPreferences);

        mLockView = new FrameLayout(this);
        imgBackground = new ImageView(this);
        imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added before the pager, so it is drawn beneath it.
        mLockView.addView(imgBackground, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pages = new FrameLayout[]{new FrameLayout(this), new FrameLayout(this), new FrameLayout(this)};
        vpg_layout_lockscreen = new CustomViewPager(this);
        // With three pages, keeping two off screen means no page is ever destroyed, so each page
        // keeps its state while swiping.
        vpg_layout_lockscreen.setOffscreenPageLimit(2);
        vpg_layout_lockscreen.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same container goes back in each time. Adding a view that still has a parent
                // throws, so this relies on destroyItem having removed it.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpg_layout_lockscreen.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getBoolean defaults to false, so with no pass saved, reaching PAGE_PASS takes
                // the overlay away and finishes ControlLockMainActivity if it is running. With a
                // pass set, the page stays for the pattern.
                if (position == PAGE_PASS && !sharedPreferences.getBoolean("enable_pass", false)) {
                    visibleLock(false);
                    if (ControlLockMainActivity.getInstance() != null) {
                        ControlLockMainActivity.getInstance().onFinish();
                    }
                } else if (position == PAGE_CAMERA) {
                    // Reaching PAGE_CAMERA asks the camera layout built in buildPages to open the
                    // camera.
                    CameraLockScreenDefault.getInstance().openCamera();
                }
            }
        });
        mLockView.addView(vpg_layout_lockscreen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        visibleLock(true);
        // With START_NOT_STICKY, a killed service is not restarted until something starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The overlay is removed before the instance is cleared; removal is skipped if it is not
        // attached.
        visibleLock(false);
        mShowPhotoLockService = null;
        method.SaveString("No", "service_running", sharedPreferences);
        super.onDestroy();
    }

    /**
     * true builds the lock from the current settings and shows it on its lock page; false takes it
     * away.
     */
    public void visibleLock(boolean visible) {
        if (visible) {
            // Rebuilding comes before the jump to the lock page so that page has its content when
            // shown. VISIBLE also undoes an earlier visibleLockNormal(false).
            buildPages();
            setupBackGroundLockScreen();
            vpg_layout_lockscreen.setCurrentItem(PAGE_LOCK, false);
            mLockView.setVisibility(View.VISIBLE);
            // Calling visibleLock(true) while the overlay is up rebuilds and resets it but does
            // not add it a second time, which would throw. Adding also needs the draw-over-apps
            // permission that PermissionActivity asks for.
            if (mLockView.getParent() == null) {
                mWindowManager.addView(mLockView, buildWindowParams());
            }
            method.SaveString("Yes", "viewservice_running", sharedPreferences);
        } else {
            // This check lets hiding run twice, once on unlocking and again from onDestroy,
            // without removing a view that is not attached.
            if (mLockView.getParent() != null) {
                mWindowManager.removeView(mLockView);
            }
            method.SaveString("No", "viewservice_running", sharedPreferences);
        }
    }

    /**
     * Hides or shows the lock that is up, keeping its page and state.
     */
    public void visibleLockNormal(boolean visible) {
        // GONE leaves the view attached, so the current page and layouts are kept, and VISIBLE
        // brings back the same lock.
        mLockView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setupBackGroundLockScreen() {
        String idWallpaper = sharedPreferences.getString("id_wallpaper", "0");
        String pathWallpaper = sharedPreferences.getString("path_wallpaper", "0");
        // An asset id wins over a file path, and "0" marks either one as unset. With id
        // "wallpapers/black.jpg", Constand.ASSET plus that id is loaded whatever the path is. With
        // id "0" and a path set, the path is loaded. With both "0", R.drawable.image is shown.
        if (!idWallpaper.equalsIgnoreCase("0")) {
            Glide.with(this).load(Constand.ASSET + idWallpaper).into(imgBackground);
        } else if (!pathWallpaper.equalsIgnoreCase("0")) {
            Glide.with(this).load(pathWallpaper).into(imgBackground);
        } else {
            imgBackground.setImageResource(R.drawable.image);
        }
    }

    private void buildPages() {
        // Layouts that are already up are closed through their static instances before new ones
        // are built into the same containers.
        if (PatternPassS8.getInstance() != null) {
            PatternPassS8.getInstance().closeLayout();
        }
        if (LockScreenLayout.getInstance() != null) {
            LockScreenLayout.getInstance().closeLayout();
        }
        if (CameraLockScreenDefault.getInstance() != null) {
            CameraLockScreenDefault.getInstance().closeLayout();
        }
        // Only the camera container is emptied here, because its layout is added below with
        // addView; the other two layouts are given their container and then opened.
        pages[PAGE_CAMERA].removeAllViews();
        PatternPassS8.getLayoutFromXml(this, pages[PAGE_PASS]).openLayout();
        LockScreenLayout.getLayoutFromXml(this, pages[PAGE_LOCK]).openLayout();
        pages[PAGE_CAMERA].addView(CameraLockScreenDefault.getLayoutFromXml(this, pages[PAGE_CAMERA]));
    }

    private WindowManager.LayoutParams buildWindowParams() {
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for such windows; TYPE_PHONE
        // is used on older releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The window is full screen and laid out over the whole display. FLAG_SHOW_WHEN_LOCKED
        // puts it above the keyguard, and the translucent format keeps transparent parts of the
        // layouts transparent.
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
    }
}
