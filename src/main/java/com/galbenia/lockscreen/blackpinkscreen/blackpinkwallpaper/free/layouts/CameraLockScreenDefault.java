/*
 * Wraps the default camera-shortcut layout for the lock screen: getLayoutFromXml inflates
 * camera_layout_default into static fields, getInstance hands back the last inflated instance, and
 * openCamera forwards to a running ControlSmartActivity or starts one. getLayoutFromXml has to run
 * first, because openCamera reads the static context it stores.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ControlSmartActivity;

public class CameraLockScreenDefault extends RelativeLayout {

    public static CameraLockScreenDefault mCameraLockScreen;
    public static ViewGroup mViewGroup;
    public static Context mContext;

    public CameraLockScreenDefault(Context context) {
        super(context);
    }

    public CameraLockScreenDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraLockScreenDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void closeLayout() {
        clearFocus();
    }

    /**
     * Reuses the live ControlSmartActivity when getInstance returns one; otherwise it launches the
     * activity with key_start set to iphone_camera, and FLAG_ACTIVITY_NEW_TASK is needed because
     * mContext need not be an Activity.
     */
    public void openCamera() {
        if (ControlSmartActivity.getInstance() != null) {
            ControlSmartActivity.getInstance().buildCamera();
        } else {
            Intent intent = new Intent(mContext, ControlSmartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_start", "iphone_camera");
            mContext.startActivity(intent);
        }
    }

    public static CameraLockScreenDefault getInstance(){ return mCameraLockScreen;}

    public static CameraLockScreenDefault getLayoutFromXml(Context context, ViewGroup viewGroup){

        mContext = context;
        mViewGroup = viewGroup;
        // attachToRoot is false, so viewGroup only supplies layout parameters and the view is not
        // yet added to it.
        mCameraLockScreen = (CameraLockScreenDefault) (LayoutInflater.from(mContext).inflate(R.layout.camera_layout_default,viewGroup,false));
        return mCameraLockScreen;

    }
}
