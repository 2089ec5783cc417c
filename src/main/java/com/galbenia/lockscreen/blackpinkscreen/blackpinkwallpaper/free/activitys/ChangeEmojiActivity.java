/*
 * Lets the user pick the icon set that the pattern grid draws its nodes with, shown on a live
 * Lock9View preview above a grid of choices. The current choice is the index stored under
 * "number_emoji" in the "pre_BlackPinkLockscreen" preferences, and it indexes the list returned by
 * listEmoji. The passcode screens read the same key to style their own grids. Tapping a grid item
 * updates the preview, the adapter's highlighted item and the stored index together.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.activitys;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.adapters.ChangeEmojiAdapter;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.models.EmojiModel;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.AdsUtils;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.Method;
import com.takwolf.android.lock9.Lock9View;

import java.util.List;

public class ChangeEmojiActivity extends Activity implements View.OnClickListener{

    private GridView grvEmoji;
    private List<EmojiModel> listEmoji;
    private Lock9View lock_9_view;
    private ChangeEmojiAdapter changeEmojiAdapter;
    private SharedPreferences sharedPreferences;
    private Method method;
    private AdsUtils adsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_change_emoji);
        findViewID();
    }

    /**
     * Wires up the preferences, the preview grid and the emoji grid; it must run after
     * setContentView because every view lookup depends on that layout.
     */
    private void findViewID() {
        method = new Method(this);
        sharedPreferences = getSharedPreferences("pre_BlackPinkLockscreen", MODE_PRIVATE);
        adsUtils = new AdsUtils(this);
        lock_9_view = findViewById(R.id.lock_9_view);
        lock_9_view.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(final int[] ints) {
                lock_9_view.setCheckNow(true);
            }

            @Override
            public void onGestureFinished(int[] ints) {

            }
        });

        listEmoji = method.listEmoji(this);
        // Defaults to 0, the first emoji, when nothing has been saved; the stored value must stay
        // below listEmoji.size() or the get calls below throw.
        final int numberEmoji = sharedPreferences.getInt("number_emoji", 0);
        lock_9_view.setDrawable(listEmoji.get(numberEmoji).getDrawableSRC(), listEmoji.get(numberEmoji).getDrawableOnSRC());

        grvEmoji = findViewById(R.id.grvEmoji);
        changeEmojiAdapter = new ChangeEmojiAdapter(this, listEmoji, numberEmoji);
        // The adapter is attached half a second after creation, so the grid is empty until then
        // and no item clicks can arrive before it.
        grvEmoji.postDelayed(new Runnable() {
            @Override
            public void run() {
                grvEmoji.setAdapter(changeEmojiAdapter);
            }
        }, 500);

        grvEmoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                lock_9_view.setDrawable(listEmoji.get(i).getDrawableSRC(), listEmoji.get(i).getDrawableOnSRC());
                changeEmojiAdapter.dataChange(i);
                // Position i is saved as is, so the order returned by listEmoji must stay stable
                // for saved indexes to keep pointing at the same emoji.
                method.SaveInt(i, "number_emoji", sharedPreferences);
            }
        });
    }


    @Override
    public void onClick(View view) {
    }
}
