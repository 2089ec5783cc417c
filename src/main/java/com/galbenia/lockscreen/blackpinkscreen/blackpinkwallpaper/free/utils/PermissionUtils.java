/*
 * Checks and requests the permission to draw over other apps. hasDrawOverLaysPermission treats
 * releases before Marshmallow as granted, because the runtime check exists only from that level.
 * askDrawOverlayPermission opens the system settings screen for this package only when the check
 * fails, and the user's choice comes back to the activity's onActivityResult with
 * OVERLAY_PERMISSION_REQ_CODE.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtils {

    private Context mContext;

    public static final int OVERLAY_PERMISSION_REQ_CODE = 24351;
    private static final int PHONE_STATE_PERMISSION_REQUEST_CODE = 56731;


    public PermissionUtils(Context context) {
        this.mContext = context;
    }


    public boolean hasDrawOverLaysPermission() {
        // Short-circuits on older releases, so Settings.canDrawOverlays, which exists only from
        // API 23, is called only where it is available.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this.mContext);
    }

    public void askDrawOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasDrawOverLaysPermission()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            // The result comes back in the activity's onActivityResult with this request code.
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }
}
