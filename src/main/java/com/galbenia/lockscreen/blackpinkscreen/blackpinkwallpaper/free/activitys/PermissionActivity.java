/*
 * Sends the user to the system screen for drawing over other apps when the button is pressed, then
 * checks the permission itself when that screen returns. Only a return carrying
 * PermissionUtils.OVERLAY_PERMISSION_REQ_CODE, with the permission now held, opens MainActivity
 * and closes this screen. Any other return leaves the screen open for another try.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.MainActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.PermissionUtils;

/**
 * Asks for the permission to draw over other apps and goes on to MainActivity once it is granted.
 */
public class PermissionActivity extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate; the click handler and onActivityResult both need it to be set.
     */
    private PermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        permissionUtils = new PermissionUtils(this);
        findViewById(R.id.btnAllowOverlay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        permissionUtils.askDrawOverlayPermission(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not consulted, only the permission itself, so a canceled return with
        // the permission granted still moves on.
        if (requestCode == PermissionUtils.OVERLAY_PERMISSION_REQ_CODE && permissionUtils.hasDrawOverLaysPermission()) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing keeps Back from returning to this screen once MainActivity is open.
            finish();
        }
    }
}
