/*
 * Tests MainActivity's two fetches from the UserShayari class on the local server. The toolbar
 * refresh gets rows newer than the newest stored item, and the options menu gets rows older than
 * the oldest. Each test stores one item named "mine" stamped with the createdAt of a real verified
 * row. It then runs the fetch and compares the ids saved locally, in save order, with a direct
 * ParseQuery built from verified. Further tests cover an empty store, nothing found, and being
 * offline.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.torvolor.hindishayari.model.Item;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Newer shayari from the toolbar, older ones from the options menu. */
public class RefreshTest extends AppTest {

    /**
     * Counts from the newest: 0 is the newest verified row, 29 the thirtieth newest. getFirst
     * throws ParseException if no row is at that position.
     */
    private static Date verifiedCreatedAt(int newestFirstIndex) throws ParseException {
        return verified().addDescendingOrder("createdAt").setSkip(newestFirstIndex).getFirst().getCreatedAt();
    }

    private static ParseQuery<ParseObject> verified() {
        // Only verified rows are eligible, matching the status that fetchedIds filters on.
        return ParseQuery.getQuery("UserShayari").whereEqualTo("isVerified", true);
    }

    private static List<String> ids(List<ParseObject> rows) {
        List<String> ids = new ArrayList<>();
        for (ParseObject po : rows) ids.add(po.getObjectId());
        return ids;
    }

    /** The stored ids other than the one stored item, in save order. */
    private static List<String> fetchedIds() {
        List<String> ids = new ArrayList<>();
        // Ordering by the local id gives save order; the seeded item is left out by its text
        // whatever its status.
        for (Item item : Item.find(Item.class, "status = ?", new String[]{"Verified successfully"}, null, "id", null)) {
            if (!item.getItemText().equals("mine")) ids.add(item.getItemId());
        }
        return ids;
    }

    private MainActivity askForNewer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.imgRefresh);
        // The refresh first asks for confirmation in a dialog titled "Get New Shayari", and
        // confirm starts the fetch.
        SweetAlertDialog ask = sweet();
        assertEquals("Get New Shayari", ask.getTitleText());
        confirm(ask);
        return main;
    }

    @Test
    public void getNewerSavesTheVerifiedRowsRightAfterTheNewestStoredAndRestarts() throws Exception {
        // Stamped like the thirtieth newest row, the seed leaves 29 newer rows, more than the 20
        // taken, so the limit matters.
        Date newestStored = verifiedCreatedAt(29);
        store("mine", newestStored.getTime(), false, false, 0);
        MainActivity main = askForNewer();
        // After saving, the app starts MainActivity afresh and finishes this one.
        follow(main, MainActivity.class);
        assertTrue(main.isFinishing());
        // a slow connection: the 20 oldest of the newer rows, so the next refresh goes on from there
        List<ParseObject> expected = verified().whereGreaterThan("createdAt", newestStored)
                .addAscendingOrder("createdAt").setLimit(20).find();
        // Newer rows are taken ascending from just after the bound, so this is the 20 oldest newer
        // rows in that order.
        assertEquals(ids(expected), fetchedIds());
    }

    @Test
    public void getOlderSavesTheVerifiedRowsRightBeforeTheOldestStored() throws Exception {
        // The bound here is the fifty-first newest row; older rows are taken newest first, at most
        // 30.
        Date oldestStored = verifiedCreatedAt(50);
        store("mine", oldestStored.getTime(), false, false, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The older fetch runs straight from the menu, with no confirmation dialog.
        shadowOf(main).clickMenuItem(R.id.action_get_old);
        follow(main, MainActivity.class);
        List<ParseObject> expected = verified().whereLessThan("createdAt", oldestStored)
                .addDescendingOrder("createdAt").setLimit(30).find();
        assertEquals(ids(expected), fetchedIds());
    }

    @Test
    public void onAnEmptyStoreBothFetchWithoutABound() throws Exception {
        follow(askForNewer(), MainActivity.class);
        // With nothing stored there is no lower bound, so the newer fetch takes the 20 oldest
        // verified rows overall.
        assertEquals(ids(verified().addAscendingOrder("createdAt").setLimit(20).find()), fetchedIds());

        // Empties the store again so the older fetch also runs without a bound and takes the 30
        // newest.
        Item.deleteAll(Item.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_get_old);
        follow(main, MainActivity.class);
        assertEquals(ids(verified().addDescendingOrder("createdAt").setLimit(30).find()), fetchedIds());
    }

    @Test
    public void nothingNewerOrOlderSaysSoAndKeepsTheScreen() {
        // 86,400,000 ms is one day, so the seed is newer than every row and the newer fetch finds
        // nothing.
        store("mine", System.currentTimeMillis() + 86_400_000L, false, false, 0);
        MainActivity main = askForNewer();
        assertEquals("No new shayari found, try later...", sweet("Complete").getContentText());

        Item.deleteAll(Item.class);
        // Timestamp 0 is older than every row, so the older fetch finds nothing.
        store("mine", 0, false, false, 0);
        shadowOf(main).clickMenuItem(R.id.action_get_old);
        // A loading dialog shows first, then a dialog titled "Complete" with the message.
        assertEquals("Loading...", sweet().getTitleText());
        assertEquals("No new shayari found, try later...", sweet("Complete").getContentText());
        // The screen stays open and the store holds only the seed, so nothing was saved and no
        // restart happened.
        assertFalse(main.isFinishing());
        assertEquals(1, Item.count(Item.class, null, null));
    }

    @Test
    public void offlineShowsNoInternet() {
        store("mine", 1000, false, false, 0);
        // Even offline, the refresh still asks for confirmation before reporting that there is no
        // internet.
        offline();
        askForNewer();
        assertEquals("No Internet", sweet().getTitleText());
    }
}
