/*
 * Guards the keypad setup screen behind the currently saved pattern. The Lock9View callback turns
 * each finished gesture into a digit string held in passPatternDraw. Pressing the check button
 * clears the grid and compares that string with the pattern stored under "pass_save". A match
 * opens SetKeypadForS8 and closes this screen, while a mismatch shows the wrong-pattern label and
 * vibrates. The grid's node icons follow the emoji index saved under "number_emoji".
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
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.models.EmojiModel;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.AdsUtils;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class ChangesPassActivity extends Activity implements View.OnClickListener{

    /**
     * Expected pattern, loaded from "pass_save"; it stays empty when none has been saved, and an
     * empty drawing is rejected before comparison, so no drawing can match it then.
     */
    private String mPassIntent = "";
    private SharedPreferences sharedPreferences;
    private Lock9View lock9View;
    private SFUIRegularTextView tvWrong;
    private Method otherMethods;
    private String passPatternDraw = "";
    private AdsUtils adsUtils;
    private List<EmojiModel> listEmoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass_activity);
        findView();
    }

    private void findView() {
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", MODE_PRIVATE);
        otherMethods = new Method(ChangesPassActivity.this);
        adsUtils = new AdsUtils(this);
        mPassIntent = sharedPreferences.getString("pass_save", "");
        tvWrong = findViewById(R.id.tvWrong);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvCheckPass).setOnClickListener(this);



        lock9View = findViewById(R.id.lock_9_view);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(int[] ints) {
                lock9View.setCheckNow(false);
            }

            @Override
            public void onGestureFinished(int[] ints) {
                // Node numbers are concatenated without separators, so a gesture through nodes 1,
                // 5, 9 becomes "159"; this has to match the way the saved pattern string was
                // built.
                StringBuilder s = new StringBuilder();
                for (int e : ints) {
                    s.append(e);
                }
                passPatternDraw = s.toString();
            }
        });

        listEmoji = otherMethods.listEmoji(this);
        final int numberEmoji = sharedPreferences.getInt("number_emoji", 0);
        lock9View.setDrawable(listEmoji.get(numberEmoji).getDrawableSRC(), listEmoji.get(numberEmoji).getDrawableOnSRC());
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
                // passPatternDraw is not reset after a check, so pressing check again reuses the
                // last finished gesture even though the grid has been cleared.
                if (passPatternDraw.equalsIgnoreCase("")) {
                    Toast.makeText(ChangesPassActivity.this, "Draw your pass", Toast.LENGTH_SHORT).show();
                } else if (mPassIntent.equalsIgnoreCase(passPatternDraw)) {
                    // Only reached when the drawn digits equal the saved pattern; finishing here
                    // keeps this check screen out of the back stack.
                    Intent intent = new Intent(ChangesPassActivity.this, SetKeypadForS8.class);
                    startActivity(intent);
                    finish();
                } else {
                    tvWrong.setVisibility(View.VISIBLE);
                    otherMethods.runVibrateShort(ChangesPassActivity.this);
                }
                break;
        }
    }
}
