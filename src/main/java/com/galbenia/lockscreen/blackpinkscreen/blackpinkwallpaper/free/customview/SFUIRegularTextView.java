/*
 * Sets the default typeface after the XML attributes are applied, so it replaces any typeface set
 * in the layout.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the regular system face.
 */
public class SFUIRegularTextView extends TextView {

    public SFUIRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT);
    }
}
