/*
 * Builds the lock screen's main page: a shimmering slide-to-unlock label, a date and time block, a
 * camera button and a passcode-page icon. getLayoutFromXml stores the context and parent in static
 * fields and inflates the layout. During inflation, onFinishInflate registers the time receiver,
 * looks up views, starts the shimmer, fills the clock through InitDataTask and hides the passcode
 * icon when no pass is enabled. openLayout attaches the view to the stored parent, and closeLayout
 * detaches it and drops the receiver. The text views sit in static fields so InitDataTask can
 * write to them on each tick.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys.ControlSmartActivity;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIBoldTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIRegularTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.ShowPhotoLockService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LockScreenLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Camera slide row; openLayout changes its bottom margin when the device has soft keys.
     */
    private  RelativeLayout rlt_slide_camera;
    private  FrameLayout frame_imageCustom;
    private ImageView img_pagePass;
    private View childLayout;
    private ImageView imgCameraS8;
    private Method otherMethods;
    private LayoutInflater inflater;
    private SharedPreferences sharedPreferences;
    /**
     * Re-runs InitDataTask on each time tick, time change or timezone change. ACTION_TIME_TICK
     * arrives once a minute and reaches only receivers registered in code, so the clock depends on
     * this registration, which closeLayout ends.
     */
    BroadcastReceiver updateTime = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            new InitDataTask().execute();

        }
    };

    public LockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mContext must be set before inflate, because onFinishInflate runs during inflation and reads
     * it for preferences, the receiver and the inflater. Each call replaces the instance that
     * getInstance returns.
     */
    public static LockScreenLayout getLayoutFromXml(Context context, ViewGroup viewGroup){
        mContext = context;
        mViewGroup = viewGroup;
        mLayoutLockScreen = (LockScreenLayout) (LayoutInflater.from(context).inflate(R.layout.layout_lockscreen,viewGroup,false));
        return mLayoutLockScreen;
    }
    public static LockScreenLayout getInstance() {
        return mLayoutLockScreen;
    }
    public LockScreenLayout(Context context) {
        super(context);
    }

    public static Context mContext;
    public static LockScreenLayout mLayoutLockScreen;
    /**
     * Static view references shared with InitDataTask; each inflation overwrites them with the
     * newest layout's views.
     */
    public static ShimmerTextView stvLayoutUnlock;
    public static SFUIBoldTextView txv_layout_unlock_time;
    public static SFUIRegularTextView txv_layout_unlock_am;
    public static SFUIRegularTextView txv_layout_unlock_day;
    public static ViewGroup mViewGroup;
    private Shimmer shimmer;

    public LockScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * createFilter needs only mContext, but setupData must come after findViewMainAndPanel, which
     * is where sharedPreferences and img_pagePass get their values.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createFilter();
        findViewMainAndPanel();
        setupData();

    }

    private void setupData() {
        // With no enable_pass entry the default false applies and the passcode icon is hidden.
        boolean isEnablePass = sharedPreferences.getBoolean("enable_pass", false);
        if (!isEnablePass)
        {
            img_pagePass.setVisibility(GONE);
        }
    }

    /**
     * Adds this view to mViewGroup, so call it only while the view has no parent; Android throws
     * IllegalStateException when adding a view that already has one. closeLayout removes it again.
     */
    public void openLayout(){

        // Only on devices with soft keys are the slide row and the unlock label moved, to margins
        // that dipToPx derives from 5 and 15.
        if (otherMethods.hasSoftKeys(mContext, ShowPhotoLockService.getInstance().mWindowManager)) {
            RelativeLayout.LayoutParams rlt_layoutSlide = (LayoutParams) rlt_slide_camera
                    .getLayoutParams();
            rlt_layoutSlide.bottomMargin = (int) otherMethods.dipToPx(mContext, 5);
            rlt_slide_camera.setLayoutParams(rlt_layoutSlide);
            LayoutParams lp = (LayoutParams) stvLayoutUnlock
                    .getLayoutParams();
            lp.bottomMargin = (int) otherMethods.dipToPx(mContext, 15);
            stvLayoutUnlock.setLayoutParams(lp);
        }

        mViewGroup.addView(this);
        requestFocus();
        requestLayout();


        // The label text is read from text_slide on each open, so a changed setting shows the next
        // time the layout opens.
        String text = sharedPreferences.getString("text_slide", "Slide to unlock");
        stvLayoutUnlock.setText(text);
    }

    public void closeLayout(){
        mViewGroup.removeView(this);
        clearFocus();
        try {
            mContext.unregisterReceiver(updateTime);
        } catch (IllegalArgumentException e) {
            // The service this layout was built in is gone, and its receivers went with it.
        }
    }

    private void findViewMainAndPanel() {

        // Preferences and the inflater are set first because setParamTopCenter and InitDataTask
        // read them further down.
        sharedPreferences = mContext.getSharedPreferences("pre_BlackPinkLockscreen", Context.MODE_PRIVATE);
        otherMethods = new Method(mContext);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stvLayoutUnlock = findViewById(R.id.stv_layout_unlock);
        rlt_slide_camera = findViewById(R.id.rlt_slide_camera);
        frame_imageCustom = findViewById(R.id.frame_imageCustom);
        img_pagePass = findViewById(R.id.img_pagePass);
        imgCameraS8 = findViewById(R.id.imgCameraS8);
        shimmer = new Shimmer();
        // One shimmer sweep across the unlock label takes 3000 ms.
        shimmer.setDuration(3000);
        shimmer.start(stvLayoutUnlock);
        // setParamTopCenter fills the static date and time views, so it must come before the
        // InitDataTask below, whose results are written into them.
        setParamTopCenter(frame_imageCustom);

        new InitDataTask().execute();

        imgCameraS8.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {

        if (view == imgCameraS8){
            if (ControlSmartActivity.getInstance() != null){
                ControlSmartActivity.getInstance().buildCamera();
            }
            else{
                Intent intent = new Intent(mContext,ControlSmartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_start","start_camera_s8");
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Computes the clock strings off the main thread and shows them in onPostExecute. The fields
     * carry the values from doInBackground to onPostExecute; an AsyncTask instance runs only once,
     * so each refresh creates a new one.
     */
    private class InitDataTask extends AsyncTask<Void, Void, Void> {

        String monthText;
        String dayOfMonth;
        String weekdayText;
        String amPmText;
        String timeText;

        @Override
        protected Void doInBackground(Void... arg0) {
            Calendar calendar = Calendar.getInstance();
            // The day of month has no leading zero, so the 5th gives 5.
            dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            Date date = new Date();
            // "12h" (the default) gives "h:mm" and an AM/PM marker, 13:07 shows "1:07 PM"; "24h"
            // gives "H:mm" and no marker, 00:05 shows "0:05". Locale.US fixes the AM/PM marker and
            // the English month and weekday names.
            boolean is12h = sharedPreferences.getString("format_date", "12h").equalsIgnoreCase("12h");
            SimpleDateFormat dateFormat = new SimpleDateFormat(is12h ? "h:mm" : "H:mm", Locale.US);
            timeText = dateFormat.format(date);
            SimpleDateFormat dateFormatAm = new SimpleDateFormat("a", Locale.US);
            amPmText = is12h ? dateFormatAm.format(date) : "";
            SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MMM", Locale.US);
            // MMM gives a three-letter month such as Mar; EEE below gives a weekday such as Tue.
            monthText = dateFormatMonth.format(calendar.getTime());
            SimpleDateFormat dateFormatDay = new SimpleDateFormat("EEE", Locale.US);
            weekdayText =dateFormatDay.format(new Date());
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // This body executes on the main thread inside the posted Runnable. Setting
                    // text on the views requires that thread.
                    // For Vietnamese the day goes before the month ("EEE, d MMM"). Every other
                    // language gets "EEE, MMM d".
                    boolean isVi = Locale.getDefault().getLanguage().equals("vi");
                    txv_layout_unlock_time.setText(timeText);
                    txv_layout_unlock_am.setText(amPmText);

                    if (!isVi) {
                        // Example: Tuesday 5 March gives Tue, Mar 5 here, and Tue, 5 Mar in the
                        // Vietnamese branch.
                        txv_layout_unlock_day.setText(weekdayText + ", " + monthText + " " + dayOfMonth);
                    } else {
                        txv_layout_unlock_day.setText(weekdayText + ", " + dayOfMonth + " " + monthText);
                    }
                }
            });
        }
    }

    /**
     * Inflates layout_show_date_time, binds the three static text views, colours them and places
     * the block centred at the top of frame.
     */
    private void setParamTopCenter(FrameLayout frame) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The top margin is one thirtieth of the screen width in pixels, by integer division: a
        // 1080 px width gives 36 and a 720 px width gives 24.
        params.topMargin = Resources.getSystem().getDisplayMetrics().widthPixels/30;
        // With a non-null root, inflate attaches the new views to that root and returns the root,
        // so the lookups below search the include_normal view.
        childLayout = inflater.inflate(R.layout.layout_show_date_time, findViewById(R.id.include_normal));
        txv_layout_unlock_time = childLayout.findViewById(R.id.txv_layout_unlock_time);
        txv_layout_unlock_am = childLayout.findViewById(R.id.txv_layout_unlock_am);
        txv_layout_unlock_day = childLayout.findViewById(R.id.txv_layout_unlock_day);
        // All three views use the color_date_time preference, which falls back to black when it
        // has never been stored.
        txv_layout_unlock_time.setTextColor(sharedPreferences.getInt("color_date_time", Color.BLACK));
        txv_layout_unlock_am.setTextColor(sharedPreferences.getInt("color_date_time", Color.BLACK));
        txv_layout_unlock_day.setTextColor(sharedPreferences.getInt("color_date_time", Color.BLACK));
        // Clearing first keeps frame to a single child, the date and time block, even if this runs
        // again.
        if (frame.getChildCount() != 0) {
            frame.removeAllViews();
        }
        frame.addView(childLayout, params);
        // The same centred, top-margined params are then applied to frame itself within this
        // RelativeLayout.
        frame.setLayoutParams(params);
    }

    /**
     * Registers updateTime on mContext rather than on this view, so it keeps firing until
     * closeLayout unregisters it.
     */
    private void createFilter() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(updateTime, filter);
    }



}
