/*
 * Launches SplashActivity against the local Parse server and checks its roads out. On first run it
 * downloads verified shayari and config before opening MainActivity. Later runs only refresh the
 * config. A failed download or no connection is handled separately. The config's arrival is seen
 * through Utils, which reads back the short app URL and the single-banner flag. Tests share the
 * Item table, Utils' stored values and the static SplashActivity.run_counter.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.parse.Parse;
import com.parse.ParseTestReset;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher against the local server, and its offline branches. */
public class SplashTest extends AppTest {

    @Test
    public void firstRunDownloadsVerifiedShayariAndConfigThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        // a slow connection here: the newest 40 verified rows are skipped, up to 100 taken
        List<Item> items = Item.listAll(Item.class);
        // A lower bound only, since the exact count depends on how many verified rows the server
        // holds.
        assertTrue("items stored: " + items.size(), items.size() >= 50);
        for (Item item : items) {
            // Every stored item must be a verified one.
            assertTrue(item.isVerified());
        }
        Utils util = new Utils(app());
        assertEquals("https://shayari.example/app", util.getShortAppUrl());
        assertTrue(util.isShowSingleBanner());
        // run_counter is static and reads 0 after the first run.
        assertEquals("the first run counts 0", 0, SplashActivity.run_counter);
    }

    @Test
    public void withItemsStoredRefreshesConfigAndOpensMainEachTime() {
        // With one item already stored, the splash does not download shayari.
        store("Dil", 1000, false, false, 0);
        for (int run = 0; run < 2; run++) {
            // Overwriting the URL before each run shows that the config is fetched again on every
            // launch, not just the first.
            new Utils(app()).setShortAppUrl("stale");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            follow(splash, MainActivity.class);
            assertEquals("https://shayari.example/app", new Utils(app()).getShortAppUrl());
            // the 10 s fallback timer fires after the config has come; the next splash still opens
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // Still only the seeded item, so neither run downloaded shayari.
        assertEquals(1, Item.count(Item.class, null, null));
    }

    @Test
    public void offlineWithItemsOpensMainAtOnce() {
        store("Dil", 1000, false, false, 0);
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Offline with items stored, MainActivity starts at once with no dialog.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadOrOfflineOnAnEmptyStoreShowsNoInternetThenCloses() {
        // the server refuses the download: it knows no such application id
        ParseTestReset.destroy();
        // Re-initialises Parse with an id the server rejects, on the same server from the
        // parse.server property, after destroy clears the earlier setup.
        Parse.initialize(new Parse.Configuration.Builder(app()).applicationId("unknown")
                .server(System.getProperty("parse.server")).build());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Confirming the "No Internet" dialog closes the splash.
        confirm(sweet("No Internet"));
        assertTrue(splash.isFinishing());

        offline();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SweetAlertDialog dialog = sweet();
        assertEquals("No Internet", dialog.getTitleText());
        confirm(dialog);
        assertTrue(splash.isFinishing());
        // Neither the failed download nor the offline run stores any item.
        assertEquals(0, Item.count(Item.class, null, null));
    }
}
