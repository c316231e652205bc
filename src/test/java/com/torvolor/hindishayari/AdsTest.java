/*
 * Drives the app's ad paths under Robolectric: banners in each screen's adContainer, interstitials
 * on MainActivity, the ShowAd screen and the InsideAd download. Each test writes ad settings
 * through Utils and then builds a fresh activity, so the new activity is built after that setting
 * is stored. MainActivity's private load flags, read by reflection, show the interstitial's state.
 * The download is completed by hand through the DownloadManager shadow and a completion broadcast.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import com.torvolor.hindishayari.util.Utils;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Banners, interstitials and the ad screens, over the ad stand-ins. */
public class AdsTest extends AppTest {

    /**
     * Blocks until the container holds exactly one child, the banner. If none arrives within the
     * 20 s of until, the test fails.
     */
    private static ViewGroup banner(Activity a) {
        ViewGroup container = (ViewGroup) a.findViewById(R.id.adContainer);
        until("a banner", () -> container.getChildCount() == 1);
        return container;
    }

    /**
     * Reads a private boolean of MainActivity by name. A misspelt name throws
     * NoSuchFieldException, which until turns into an AssertionError.
     */
    private static boolean flag(MainActivity main, String name) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getBoolean(main);
    }

    @Test
    public void bannersFillTheContainerForEachNetworkWhenTheConfigAllows() {
        // Built before any banner setting is written, so its container stays empty.
        MainActivity before = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("no banner until the config allows one", 0, ((ViewGroup) before.findViewById(R.id.adContainer)).getChildCount());
        // The shared static list is reset to exactly one stored item before DetailedActivity is
        // built below.
        Utils.itemList.clear();
        Utils.itemList.add(store("one", 1000, false, false, 0));
        Utils util = new Utils(app());
        util.setShowSingleBanner(true);
        // With "fb", both screens place Facebook's AdView. Clearing the type with null makes them
        // place Google's AdView instead.
        util.setBannerNetworkType("fb");
        assertTrue(banner(Robolectric.buildActivity(MainActivity.class).setup().get()).getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(banner(Robolectric.buildActivity(DetailedActivity.class).setup().get()).getChildAt(0) instanceof com.facebook.ads.AdView);
        util.setBannerNetworkType(null);
        assertTrue(banner(Robolectric.buildActivity(MainActivity.class).setup().get()).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner(Robolectric.buildActivity(DetailedActivity.class).setup().get()).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void aLoadedInterstitialShowsOnResumeForEachNetwork() throws Exception {
        // Each pass sets the network and then builds a new MainActivity, which loads that
        // network's interstitial.
        for (String network : new String[]{"admob", "fb"}) {
            new Utils(app()).setAdNetworkType(network);
            String loaded = network.equals("fb") ? "isFBAdLoaded" : "isAdmobAdLoaded";
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            until(network + " interstitial loaded", () -> flag(main, loaded));
            // Pausing and resuming shows the loaded interstitial, and showing it clears the load
            // flag.
            controller.pause().resume();
            assertFalse("shown once", flag(main, loaded));
            // closing it loads the next one
            until("next " + network + " interstitial", () -> flag(main, loaded));
        }
    }

    @Test
    public void showAdFinishesAfterItsInterstitialForEachNetwork() {
        // The network comes from the "adnetwork_type" extra. Each pass waits until the activity
        // has finished itself.
        for (String network : new String[]{"fb", "admob"}) {
            ShowAdActivity ad = Robolectric.buildActivity(ShowAdActivity.class,
                    new Intent().putExtra("adnetwork_type", network)).setup().get();
            until(network + " ad shown and closed", ad::isFinishing);
        }
    }

    @Test
    public void insideAdDownloadsTheApkAndOpensTheInstaller() {
        InsideAdActivity ad = Robolectric.buildActivity(InsideAdActivity.class, new Intent()
                .putExtra("fileUri", "http://127.0.0.1:1/promo.apk").putExtra("appName", "Promo")).setup().get();
        // The click queues exactly one request with the shadow DownloadManager, for the URL from
        // the "fileUri" extra.
        click(ad, R.id.download);
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0); // the first id it hands out
        assertEquals("http://127.0.0.1:1/promo.apk", shadowOf(request).getUri().toString());

        // the system's download finishes; Promo.apk was there from an earlier one, so it wrote Promo-1.apk
        Uri saved = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Promo-1.apk"));
        // The path the download really wrote is set on the request's private field, where the
        // system would record it.
        ReflectionHelpers.setField(request, "mDestinationUri", saved);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries id 0, the id of the first request. idle then delivers it on the
        // main looper.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertEquals("Downloaded", ((Button) ad.findViewById(R.id.download)).getText().toString());
        Intent install = shadowOf(ad).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the file the download actually wrote, Promo-1.apk, not a name built
        // from the "appName" extra.
        assertEquals(saved, install.getData());
    }
}
