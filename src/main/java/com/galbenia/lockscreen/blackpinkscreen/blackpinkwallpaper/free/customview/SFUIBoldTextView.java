/*
 * Sets the bold default typeface after the XML attributes are applied, so it replaces any typeface
 * set in the layout.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the bold system face.
 */
public class SFUIBoldTextView extends TextView {

    public SFUIBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
