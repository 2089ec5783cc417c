/*
 * Confirms a drawn pattern and then applies one of three preference changes, chosen by intent
 * extras read once in findView. With "isDisablePass" a match turns off "enable_pass". With
 * "isDisableLock" it turns off both "enable_pass" and "enable_lock" and stops LockScreenService.
 * Otherwise it stores the expected pattern as "pass_save" and turns "enable_pass" on. After any
 * successful change a PatternPassS8 instance, if one exists, is rebuilt so it reads the new
 * values, and then the screen closes.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIRegularTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts.PatternPassS8;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.models.EmojiModel;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.services.LockScreenService;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.AdsUtils;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class CheckPasscodeActivity extends Activity implements View.OnClickListener {

    private String mPassIntent = "", mPassConfirm = "";
    private Intent intent;
    private SharedPreferences sharedPreferences;
    private Lock9View lock9View;
    /**
     * Only used to pick where the expected pattern comes from; on success it falls through to the
     * save branch, which rewrites the saved pattern with itself and turns "enable_pass" on.
     */
    private boolean isEnableLock;
    private SFUIRegularTextView tvWrong;
    private String passPatternDraw = "";
    private boolean isDisablePass;
    private boolean isDisableLock;
    private Method method;
    private AdsUtils adsUtils;
    private List<EmojiModel> listEmoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_passcode_activity);
        findView();
    }

    private void findView() {
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", MODE_PRIVATE);
        method = new Method(CheckPasscodeActivity.this);
        adsUtils = new AdsUtils(this);

        lock9View = findViewById(R.id.lock_9_view);
        findViewById(R.id.tvCheckPass).setOnClickListener(this);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(int[] ints) {
                lock9View.setCheckNow(false);
            }

            @Override
            public void onGestureFinished(int[] ints) {
                // Each node number is appended in order, e.g. nodes 3, 2, 1, 4 give "3214"; an
                // empty string means no gesture has finished yet.
                StringBuilder s = new StringBuilder();
                for (int e : ints) {
                    s.append(e);
                }
                passPatternDraw = s.toString();
            }
        });

        listEmoji = method.listEmoji(this);
        final int numberEmoji = sharedPreferences.getInt("number_emoji", 0);
        lock9View.setDrawable(listEmoji.get(numberEmoji).getDrawableSRC(), listEmoji.get(numberEmoji).getDrawableOnSRC());

        tvWrong = findViewById(R.id.tvWrong);
        findViewById(R.id.imgBack).setOnClickListener(this);

        intent = getIntent();
        // All three flags default to false, so a caller that passes none of them gets the mode
        // that confirms and saves a new pattern.
        isEnableLock = intent.getBooleanExtra("enable_lock", false);
        isDisablePass = intent.getBooleanExtra("isDisablePass", false);
        isDisableLock = intent.getBooleanExtra("isDisableLock", false);
        // With no flag set, the expected pattern comes from the caller's "pass_code" extra.
        // Callers in that mode must supply it, because mPassIntent is dereferenced when the check
        // runs. Otherwise the saved pattern is used.
        if (!isEnableLock && !isDisablePass && !isDisableLock) {
            mPassIntent = intent.getStringExtra("pass_code");
        } else {
            mPassIntent = sharedPreferences.getString("pass_save", "");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
             case R.id.imgBack:
                onBackPressed();
                finish();
                break;
            case R.id.tvCheckPass:
                lock9View.ClearNode(); // clear the pattern once drawing has ended
                if (passPatternDraw.equalsIgnoreCase("")) {
                    Toast.makeText(CheckPasscodeActivity.this, "Draw your pass", Toast.LENGTH_SHORT).show();
                } else if (mPassIntent.equalsIgnoreCase(passPatternDraw)) {

                    // isDisablePass is tested first, so if a caller sets it together with
                    // isDisableLock, only the password is turned off and the service keeps
                    // running.
                    if (isDisablePass) {
                        method.SaveBoolean(false, "enable_pass", sharedPreferences);
                    } else if (isDisableLock) {
                        method.SaveBoolean(false, "enable_pass", sharedPreferences);
                        method.SaveBoolean(false, "enable_lock", sharedPreferences);
                        stopService(new Intent(CheckPasscodeActivity.this, LockScreenService.class));
                    } else {
                        // Example: a caller passes pass_code "1235"; drawing nodes 1, 2, 3, 5 here
                        // saves "1235" as pass_save, the value ChangesPassActivity later compares
                        // against.
                        method.SaveString(mPassIntent, "pass_save", sharedPreferences);
                        method.SaveBoolean(true, "enable_pass", sharedPreferences);
                    }

                    // refresh the pattern lock view if it is showing
                    PatternPassS8 patternPassS8 = PatternPassS8.getInstance();
                    // The null check covers the case where no PatternPassS8 instance is available;
                    // when one is, buildData makes it pick up the values just saved.
                    if (patternPassS8 != null) {
                         patternPassS8.buildData();
                    }
                    Toast.makeText(CheckPasscodeActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On a mismatch nothing is saved and the screen stays open so the user can
                    // draw again; no code in this class hides the label afterwards.
                    tvWrong.setVisibility(View.VISIBLE);
                    method.runVibrateShort(CheckPasscodeActivity.this);
                }
                break;
        }
    }
}
