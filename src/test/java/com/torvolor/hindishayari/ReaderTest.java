/*
 * Drives DetailedActivity, the paging reader over the static Utils.itemList. Before each test it
 * stores three items, saves the short app URL, and opens the reader at index 1. The tests then
 * page, drag, and click the heart, copy, WhatsApp and share icons. Because itemList is static, it
 * must be cleared first, or items left by another test would shift every index.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The reader over Utils.itemList and its four actions. */
public class ReaderTest extends AppTest {

    /**
     * Tests read its pager and index fields directly, so those must stay visible to this package.
     */
    private DetailedActivity reader;

    @Before
    public void openReaderAtTheSecondItem() {
        Utils.itemList.clear();
        for (int i = 0; i < 3; i++) {
            // Item i has the text "shayari i" and the poster "poster i", so a page can be
            // recognised from either its text or the toolbar title.
            Item item = store("shayari " + i, 1000 + i, false, false, 0);
            item.setItemPostedBy("poster " + i);
            Utils.itemList.add(item);
        }
        new Utils(app()).setShortAppUrl("https://s.example/x");
        // Index 1 is the middle of three items, so there is a page on each side; setup brings the
        // activity to resumed.
        reader = Robolectric.buildActivity(DetailedActivity.class, new Intent().putExtra("index", 1)).setup().get();
    }

    private String title() {
        return ((TextView) reader.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void opensAtTheIndexWithThePosterAsTitleAndPagingMovesIt() {
        // The toolbar shows the poster of the current item, not its text.
        assertEquals(1, reader.pager.getCurrentItem());
        assertEquals("poster 1", title());
        // Paging must update both the activity's index and the title, not just the starting extra.
        reader.pager.setCurrentItem(2);
        assertEquals(2, reader.index);
        assertEquals("poster 2", title());
    }

    @Test
    public void zoomInScalesThePagesAsTheySlide() {
        View current = reader.pager.findViewFromObject(1);
        View next = reader.pager.findViewFromObject(2);
        reader.pager.beginFakeDrag();
        // Dragging left by half the width puts the pager halfway between pages 1 and 2. The bounds
        // accept any page transform that scales with position, rather than one exact scale.
        reader.pager.fakeDragBy(-reader.pager.getWidth() / 2f);
        assertTrue("outgoing page shrinks: " + current.getScaleX(), current.getScaleX() < 0.9f);
        assertTrue("incoming page grows: " + next.getScaleX(), next.getScaleX() > 0.6f && next.getScaleX() < 0.9f);
        // Ends the drag so the pager can settle.
        reader.pager.endFakeDrag();
    }

    @Test
    public void theHeartTogglesSavesAndFlipsTheIcon() {
        ImageView heart = (ImageView) reader.findViewById(R.id.imgFavorite);
        // The checks below reload the row by id from the database, proving the heart saved the
        // change and did not only alter the object in memory.
        long id = Utils.itemList.get(1).getId();
        heart.performClick();
        assertTrue(Item.findById(Item.class, id).isFav());
        // The icon may change after the click returns, so the test waits for it with until instead
        // of asserting at once.
        until("filled heart", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favor_filed);
        // A second click toggles the favourite back off, both in the database and on the icon.
        heart.performClick();
        assertFalse(Item.findById(Item.class, id).isFav());
        until("empty heart", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favor_empty);
    }

    @Test
    public void copyPutsTheTextAndShortUrlOnTheClipboard() {
        click(reader, R.id.imgCopy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the shared text of item 1 with the short URL appended.
        assertEquals("shayari 1\n\nshared by https://s.example/x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Shayari copied successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsappSendsTheTextToWhatsapp() {
        click(reader, R.id.imgWhatsapp);
        // The intent is read from what the activity started, without being resolved against
        // installed apps.
        Intent sent = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("shayari 1\n\nshared by https://s.example/x", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareListsTheAppsThatTakeTextAndSendsToTheChosenOne() {
        // Registers an app that accepts text, so the share sheet has an entry that
        // shareThroughSheet can pick and return the intent of.
        installTextApp();
        click(reader, R.id.imgShare);
        Intent sent = shareThroughSheet(reader);
        assertEquals("shayari 1\n\nshared by https://s.example/x", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
