/*
 * An Activity that only calls the base onCreate and sets no layout or behaviour of its own.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import android.app.Activity;
import android.os.Bundle;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
