/*
 * Sets a lock pattern in two passes: the user draws a pattern and taps continue to record it, then
 * draws it again to verify. Lock9View reports each finished gesture through the callback, which
 * turns the node ids into a digit string in pathPatternDraw. onClick moves between the stages
 * using isCheckPass and passInput. On a match, the pattern and an enabled flag are saved to the
 * pre_BlackPinkLockscreen preferences, and a live PatternPassS8 is rebuilt.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIBoldTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview.SFUIRegularTextView;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.layouts.PatternPassS8;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.models.EmojiModel;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.AdsUtils;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class SetKeypadForS8 extends Activity implements View.OnClickListener {
    private Lock9View lock9View;
    /**
     * An empty string means nothing has been drawn; onClick uses that to refuse to continue.
     */
    private String pathPatternDraw = "";
    /**
     * False while the first pattern is recorded, and true once passInput holds it.
     */
    private boolean isCheckPass;
    private SFUIRegularTextView tvWrong;
    private String passInput;
    private Method method;
    private AdsUtils adsUtils;
    private List<EmojiModel> listEmoji;
    private SFUIRegularTextView tvDrawAgain, tvContinues;
    private SFUIBoldTextView tvSetPass;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_keypad_hellokitty);
        findViewID();
    }

    private void findViewID() {
        method = new Method(this);
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", MODE_PRIVATE);
        adsUtils = new AdsUtils(this);
        tvSetPass = findViewById(R.id.tvSetPass);
        tvWrong = findViewById(R.id.tvWrong);

        tvDrawAgain = findViewById(R.id.tvDrawAgain);
        tvContinues = findViewById(R.id.tvContinues);
        findViewById(R.id.imgBack).setOnClickListener(this);

        tvContinues.setOnClickListener(this);
        tvDrawAgain.setOnClickListener(this);
        lock9View = findViewById(R.id.lock_9_view);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(int[] ints) {
                // Runs for each node joined while a gesture is in progress, passing false to
                // setCheckNow each time.
                lock9View.setCheckNow(false);
            }

            @Override
            public void onGestureFinished(int[] ints) {
                StringBuilder strPass = new StringBuilder();
                // Node ids are joined without separators; for example, nodes 1, 5 and 9 give
                // "159". Only the last finished gesture is kept.
                for (int id : ints) {
                    strPass.append(id);
                }
                pathPatternDraw = strPass.toString();
            }
        });

        listEmoji = method.listEmoji(this);
        // number_emoji defaults to 0, which selects the first entry. The stored index must be
        // within listEmoji, because get throws otherwise, and it picks that entry's two node
        // drawables.
        int numberEmoji = sharedPreferences.getInt("number_emoji", 0);
        lock9View.setDrawable(listEmoji.get(numberEmoji).getDrawableSRC(), listEmoji.get(numberEmoji).getDrawableOnSRC());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            onBackPressed();
            finish();
        } else if (v.getId() == R.id.tvDrawAgain) {
            // Only the current drawing is cleared. An already recorded first pattern in passInput
            // is kept.
            lock9View.ClearNode();
            pathPatternDraw = "";
        } else if (v.getId() == R.id.tvContinues) {
            // The view is cleared on every continue tap, including when the toast asks for a
            // drawing.
            lock9View.ClearNode();
            if (pathPatternDraw.equalsIgnoreCase("")) {
                Toast.makeText(this, "Draw your pass", Toast.LENGTH_SHORT).show();
            } else {
                if (!isCheckPass) {
                    // First stage: the drawing becomes passInput, and the title and button text
                    // switch to the verify wording.
                    passInput = pathPatternDraw;
                    isCheckPass = true;
                    pathPatternDraw = "";
                    tvSetPass.setText(R.string.verify_pass_s8);
                    tvContinues.setText(R.string.verify);
                    Toast.makeText(this, R.string.verify_pass_s8, Toast.LENGTH_SHORT).show();
                } else {
                    // Patterns are digits only, so ignoring case changes nothing. On a mismatch,
                    // the screen stays in the verify stage with the same passInput.
                    if (passInput.equalsIgnoreCase(pathPatternDraw)) {
                        tvWrong.setVisibility(View.GONE);
                        // The digit string is stored under pass_save and enable_pass is set to
                        // true. After that, a live PatternPassS8, if there is one, is rebuilt
                        // before this screen closes.
                        method.SaveString(passInput, "pass_save", sharedPreferences);
                        method.SaveBoolean(true, "enable_pass", sharedPreferences);
                        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                        if (PatternPassS8.getInstance() != null)
                            PatternPassS8.getInstance().buildData();
                        finish();
                    } else {
                        tvWrong.setVisibility(View.VISIBLE);
                        method.runVibrateShort(this);
                        Toast.makeText(this, R.string.wrong_input_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
