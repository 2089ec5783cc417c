/*
 * Callbacks that HomeWatchClass makes for a Home press and for a long one.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.callbacks;

public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
