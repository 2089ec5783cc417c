/*
 * Wraps the ads library's InterstitialAd. buildInterstitialAds sets the unit id from resources
 * before asking for an ad. showInterstitiaAds has to come after it, since loading finishes later
 * on its own.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils;

import android.content.Context;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Builds and shows the interstitial ad. An ad is shown only once it has loaded.
 */
public class AdsUtils {
    private Context mContext;

    public AdsUtils(Context context) {
        this.mContext = context;
    }

    public void buildInterstitialAds(InterstitialAd interstitialAd) {
        interstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitiaAds(InterstitialAd interstitialAd) {
        // If called before the ad arrives, this does nothing; the show is not queued for later.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
