/*
 * Checks that an interstitial built by AdsUtils is never shown offline. It also checks that
 * ViewAds1 turns a feed fetched over https into clickable cards, and that a cut-off feed produces
 * nothing and no crash. The static block routes https URLs for the whole JVM, and each test sets
 * feed before building the view that reads it.
 */
package com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.AdsUtils;
import com.galbenia.lockscreen.blackpinkscreen.blackpinkwallpaper.free.utils.ViewAds1;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The interstitial, and ViewAds1's cards of its JSON feed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The application whose shadow records the activities that the code under test starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the feed host, which can't be reached from here, answers. */
    private static volatile String feed;

    static {
        // The feed host's stand-in on this machine: https to files.example answers with the feed;
        // any other https address fails as it would with no network.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            // This runs for every https URL. Java lets a JVM install the factory only once, hence
            // the static block. The factory returns this handler for https and null, meaning the
            // JDK default, for every other protocol.
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!url.getHost().equals("files.example")) {
                    throw new IOException("no network here: " + url);
                }
                // connect does nothing, and getInputStream reads feed on each call, so the running
                // test's value is served as UTF-8 bytes.
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    /**
     * The unit id must come from resources. With no network the ad never loads, so
     * showInterstitiaAds must leave no started activity behind.
     */
    @Test
    public void theInterstitialIsBuiltButNotShownUntilLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(activity);
        AdsUtils adsUtils = new AdsUtils(activity);
        adsUtils.buildInterstitialAds(ad);
        assertEquals(activity.getString(R.string.interstitial_ad_unit_id), ad.getAdUnitId());
        assertFalse(ad.isLoaded());
        adsUtils.showInterstitiaAds(ad);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void feedCardsShowAndOpenTheirStorePages() throws Exception {
        // Both entries have bundled asset thumbnails, so their images load without the network.
        feed = "[{\"pkg\":\"com.example.one\",\"thumb\":\"file:///android_asset/wallpapers/pink.jpg\"},"
                + "{\"pkg\":\"com.example.two\",\"thumb\":\"file:///android_asset/wallpapers/black.jpg\"}]";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewAds1 ads = new ViewAds1(host);
        host.setContentView(ads);
        // ViewAds1 adds its RecyclerView only after handling the feed. The wait watches for that
        // child, and the idle after it lays out the cards.
        TestSupport.idleUntil(() -> ads.getChildCount() > 0);
        RecyclerView cards = (RecyclerView) ads.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cards.getChildCount());

        // The view with id 1 in the second card must open the store page of the second package.
        cards.getChildAt(1).findViewById(1).performClick();
        assertEquals("market://details?id=com.example.two", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFeedCutOffMidwayShowsNoCardsAndDoesNotCrash() throws Exception {
        // The JSON stops in the middle of a key, so it cannot be parsed.
        feed = "[{\"pkg\":\"com.example.one\",\"thu";
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected here instead of ending the run. The wait
        // below watches this list, and the assertions require it to stay empty with no child
        // added.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ViewAds1 ads = new ViewAds1(Robolectric.buildActivity(Activity.class).setup().get());
            TestSupport.idleUntil(() -> !crashes.isEmpty());
            assertEquals(0, ads.getChildCount());
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Restored so later tests run with the usual handler.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
