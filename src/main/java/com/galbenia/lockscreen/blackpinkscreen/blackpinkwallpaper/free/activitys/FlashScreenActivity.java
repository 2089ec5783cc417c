/*
 * Shows a full-screen splash with an animated GIF, then after 1200 ms opens the next screen and
 * closes itself. On Android 6.0 and later it goes to PermissionActivity when the app may not draw
 * overlays, and to MainActivity otherwise. Older versions always go to MainActivity.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.MainActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FlashScreenActivity extends Activity {
    private SharedPreferences sharedPreferences;
    private ImageView imgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_flash_screen_activity);
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", MODE_PRIVATE);

        imgLoading = findViewById(R.id.imgLoading);

        // Both callbacks return false, so Glide still handles the result itself: the GIF is set
        // into imgLoading on success, and the normal error path runs on failure.
        Glide.with(this).asGif().load(R.drawable.ic_flash).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imgLoading);

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // run executes on the UI thread after the delay. finish follows each startActivity, so the
        // splash does not stay on the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Settings.canDrawOverlays exists only from API 23, so the version is checked
                // before calling it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(FlashScreenActivity.this)) {
                        startActivity(new Intent(FlashScreenActivity.this, PermissionActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(FlashScreenActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    startActivity(new Intent(FlashScreenActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 1200);
    }
}
