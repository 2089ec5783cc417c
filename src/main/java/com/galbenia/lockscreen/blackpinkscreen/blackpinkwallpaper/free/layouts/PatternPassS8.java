/*
 * Shows the pattern-unlock page: a nine-node grid whose connected node ids form a code that is
 * compared with the saved pass, plus an emergency button. getLayoutFromXml stores the context, the
 * parent and a Method helper in static fields before inflating, because onFinishInflate and
 * findView use them. openLayout adds the view to the parent and, through buildData, shows or hides
 * the pattern area and loads the saved pass from preferences. A matching gesture hides the lock
 * through ShowPhotoLockService and finishes ControlLockMainActivity when they exist. Paging of the
 * outer pager is switched off for the length of each gesture.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ControlLockMainActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ControlSmartActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIRegularTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.models.EmojiModel;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class PatternPassS8 extends RelativeLayout implements View.OnClickListener {

    public static Context mContext;
    public static PatternPassS8 mPasscodeScreen;
    public static ViewGroup mViewGroup;
    static Method method;
    private SharedPreferences sharedPreferences;
    /**
     * Saved pattern code read by buildData; it is loaded only when enable_pass is true.
     */
    private String passCheck;
    private SFUIRegularTextView txv_layout_passcode_emergency;
    private SFUIRegularTextView txv_layout_passcode_clear;
    public static RelativeLayout rlt_layout_passcode_showhide;
    private List<EmojiModel> listEmoji;
    public static Lock9View lock9View;
    private SFUIRegularTextView tvWrong;

    public PatternPassS8(Context context) {
        super(context);
    }

    public PatternPassS8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternPassS8(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static state is set before inflate because onFinishInflate runs inside it and needs
     * mContext, and findView needs method for the emoji list.
     */
    public static PatternPassS8 getLayoutFromXml(Context context, ViewGroup viewGroup){
        mContext = context;
        mViewGroup = viewGroup;
        method = new Method(mContext);
        mPasscodeScreen = (PatternPassS8) (LayoutInflater.from(context).inflate(R.layout.layout_patternpass_s8,viewGroup,false));
        return mPasscodeScreen;
    }

    /**
     * Runs on each open, so a change to the pass or to enable_pass since the last open takes
     * effect.
     */
    public void buildData(){
        boolean isEnablePass = sharedPreferences.getBoolean("enable_pass",false);
        if (isEnablePass){
            rlt_layout_passcode_showhide.setVisibility(VISIBLE);
            passCheck = sharedPreferences.getString("pass_save","");

        } else {
            rlt_layout_passcode_showhide.setVisibility(GONE);
        }


    }

    /**
     * initData adds this view to mViewGroup, so openLayout needs the view detached first, the
     * state closeLayout leaves it in.
     */
    public void openLayout() {
        initData();
        requestFocus();
        requestLayout();

    }

    public void closeLayout() {
        mViewGroup.removeView(this);
        clearFocus();
    }

    public static PatternPassS8 getInstance(){
        return mPasscodeScreen;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sharedPreferences = mContext.getSharedPreferences("pre_BlackPinkLockscreen", Context.MODE_PRIVATE);
        findView();


    }

    private void initData() {

        // On devices with soft keys, the emergency and clear labels get bottom margins that
        // dipToPx derives from 35.
        if (method.hasSoftKeys(mContext, ShowPhotoLockService.getInstance().mWindowManager)) {
            LayoutParams lp = (LayoutParams) txv_layout_passcode_emergency
                    .getLayoutParams();
            lp.bottomMargin = (int) method.dipToPx(mContext, 35);
            txv_layout_passcode_emergency.setLayoutParams(lp);
            LayoutParams lp_clear = (LayoutParams) txv_layout_passcode_clear
                    .getLayoutParams();
            lp_clear.bottomMargin = (int) method.dipToPx(mContext, 35);
            txv_layout_passcode_clear.setLayoutParams(lp_clear);
        }
        mViewGroup.addView(this);
        buildData();

    }

    private void findView() {

        txv_layout_passcode_emergency = findViewById(R.id.txv_layout_passcode_emergency);
        txv_layout_passcode_clear = findViewById(R.id.txv_layout_passcode_clear);
        txv_layout_passcode_emergency.setOnClickListener(this);
        rlt_layout_passcode_showhide = findViewById(R.id.rlt_layout_passcode_showhide);


        txv_layout_passcode_clear.setOnClickListener(this);

        tvWrong = findViewById(R.id.tvWrong);
        lock9View = findViewById(R.id.lock_9_view);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(int[] ids) {
                lock9View.setCheckNow(true);
                ShowPhotoLockService.vpg_layout_lockscreen.setPagingEnabled(false);
            }

            @Override
            public void onGestureFinished(int[] ids) {
                // Node ids are joined with no separator, so the path 1, 5, 9 gives 159, which is
                // compared with the saved pass ignoring case.
                StringBuilder builder = new StringBuilder();
                for (int id : ids) {
                    builder.append(id);
                }

                // The wrong-pattern notice is hidden at the start of each check and shown again
                // only on a mismatch.
                tvWrong.setVisibility(INVISIBLE);
                if (passCheck.equalsIgnoreCase(builder.toString())){

                    if (sharedPreferences.getBoolean("enable_sound",false)){
                        // MediaPlayer.create returns null when the player cannot be created, so
                        // start() is called only on a non-null player. It is released once played.
                        MediaPlayer player = MediaPlayer.create(mContext, R.raw.screen_sound);
                        if (player != null) {
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            player.start();
                        }
                    }
                    if (sharedPreferences.getBoolean("enable_vibration",false)){
                        method.runVibrate(mContext);
                    }
                    // Each unlock step checks its singleton first, so a missing service or
                    // activity is skipped rather than dereferenced.
                    if (ShowPhotoLockService.getInstance() != null) {
                        ShowPhotoLockService.getInstance().visibleLock(false);
                    }
                    if (ControlLockMainActivity.getInstance() != null) {
                        ControlLockMainActivity.getInstance().onFinish();
                    }
                }else {
                    tvWrong.setVisibility(VISIBLE);
                    method.runVibrateShort(mContext);
                }

                // Paging is restored after both a match and a mismatch.
                ShowPhotoLockService.vpg_layout_lockscreen.setPagingEnabled(true);
            }
        });
        listEmoji = method.listEmoji(mContext);
        // number_emoji picks the node image pair from the emoji list, with index 0 when unset; the
        // chosen model supplies both the normal and the selected drawable.
        int id = sharedPreferences.getInt("number_emoji", 0);
        lock9View.setDrawable(listEmoji.get(id).getDrawableSRC(), listEmoji.get(id).getDrawableOnSRC());
    }


    @Override
    public void onClick(View view) {

        if (view == txv_layout_passcode_emergency) {

            onClickedEmergency();
        }

    }


    /**
     * Reuses a running ControlSmartActivity to open the emergency dialer, or starts the activity
     * with key_start set to emergency; FLAG_ACTIVITY_NEW_TASK allows starting it from a
     * non-Activity context.
     */
    private void onClickedEmergency() {
        if (ControlSmartActivity.getInstance() != null) {
            ControlSmartActivity.getInstance().buildEmergencyDialer();
        } else {
            Intent intent = new Intent(mContext, ControlSmartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_start", "emergency");
            mContext.startActivity(intent);
        }
    }


}
