/*
 * Tests MainActivity's drawer rows, its update prompt and its back key. Each drawer test opens the
 * drawer without animation and clicks a row. It then plays the close with closeDrawer, because the
 * row's result is checked only after the drawer has shut.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;
import com.torvolor.hindishayari.util.Utils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's store and share rows, the update prompt, and back. */
public class DrawerTest extends AppTest {

    /**
     * The store page of this package, which both the rate row and the update button open.
     */
    private static final String MARKET = "market://details?id=com.torvolor.hindishayari";

    private static MainActivity mainWithDrawerOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) main.findViewById(R.id.activity_DrawerLayout)).openDrawer(GravityCompat.START, false);
        return main;
    }

    @Test
    public void rateUsOpensTheStorePageOnceTheDrawerCloses() {
        // Registers an app that takes the VIEW intent for the store URI, so the intent resolves.
        installApp(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)), "com.example.store", "com.example.store.Details", "Store");
        MainActivity main = mainWithDrawerOpen();
        click(main, R.id.rateus);
        closeDrawer(main);
        Intent store = started(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(MARKET, store.getDataString());
    }

    @Test
    public void aNewerVersionInTheConfigPromptsAnUpdate() {
        // With the config untouched no dialog shows. Writing version code 2 then makes the next
        // MainActivity show the update prompt.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull("installed version 1 is current", ShadowDialog.getLatestDialog());

        new Utils(app()).setVersionCode(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("New version available, update NOW", ((TextView) prompt.findViewById(R.id.dialogText)).getText().toString());
        // The "now" button sends the user to the same store URI.
        prompt.findViewById(R.id.now).performClick();
        assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareAppSendsTheInvitationThroughTheSheet() {
        installTextApp();
        // The short URL is appended to the invitation text checked below.
        new Utils(app()).setShortAppUrl("https://s.example/x");
        MainActivity main = mainWithDrawerOpen();
        click(main, R.id.shareus);
        closeDrawer(main);
        Intent sent = shareThroughSheet(main);
        assertEquals("Hey there, your friend recommended this awesome shayari App. Get it free from https://s.example/x",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheDrawerFirstThenLeavesOnlyOnASecondPress() throws Exception {
        MainActivity main = mainWithDrawerOpen();
        // With the drawer open, back only closes it: nothing finishes and no toast appears.
        main.onBackPressed();
        closeDrawer(main);
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the first warning has lapsed, so the next press warns again instead of
        // exiting. A second press right after that warning finishes the activity.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse("a press 2.1 s later only warns again", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
