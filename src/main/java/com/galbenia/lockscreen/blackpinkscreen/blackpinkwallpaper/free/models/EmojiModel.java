/*
 * Holds a pair of drawables, one read through getDrawableSRC and one through getDrawableOnSRC, and
 * lets each be replaced by its setter after construction.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.models;

import android.graphics.drawable.Drawable;

public class EmojiModel {
    private Drawable drawableSRC;

    public EmojiModel(Drawable drawableSRC, Drawable drawableOnSRC) {
        this.drawableSRC = drawableSRC;
        this.drawableOnSRC = drawableOnSRC;
    }

    /**
     * Declared after the constructor but set there like drawableSRC, so it starts as whatever was
     * passed in, null included.
     */
    private Drawable drawableOnSRC;

    public Drawable getDrawableSRC() {
        return drawableSRC;
    }

    public void setDrawableSRC(Drawable drawableSRC) {
        this.drawableSRC = drawableSRC;
    }

    public Drawable getDrawableOnSRC() {
        return drawableOnSRC;
    }

    public void setDrawableOnSRC(Drawable drawableOnSRC) {
        this.drawableOnSRC = drawableOnSRC;
    }
}
