/*
 * Checks how locally stored items are filtered and ordered on MainActivity's three tabs, in
 * CategoryActivity and in FavoriteActivity, and which item the reader opens. Items are saved
 * through store, then a screen is built and its RecyclerView waited on. Opening a row leaves the
 * static Utils.itemList holding that screen's list, so the reader's index points into the list
 * just shown.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Utils;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The three tabs, a category's list and the favourites. */
public class ListsTest extends AppTest {

    /**
     * Fragments are indexed by tab position. The category grid at position 2 uses a different
     * RecyclerView id from the two lists.
     */
    private static RecyclerView tab(MainActivity main, int position) {
        Fragment fragment = main.getSupportFragmentManager().getFragments().get(position);
        return (RecyclerView) fragment.getView().findViewById(
                position == 2 ? R.id.recycler_view : R.id.dummyfrag_scrollableview);
    }

    private static String message(RecyclerView list, int row) {
        return text(list, row, R.id.txtMessage);
    }

    @Test
    public void latestListsAllNewestFirstAndBestOnlyTheBest() {
        // Times 1000, 2000 and 3000 set the newest-first order, and two of the three items are
        // marked best.
        store("old best", 1000, true, false, 0);
        store("middle", 2000, false, false, 1);
        store("new best", 3000, true, false, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = tab(main, 0);
        until("latest rows", () -> latest.getChildCount() == 3);
        assertEquals("new best", message(latest, 0));
        assertEquals("middle", message(latest, 1));
        assertEquals("old best", message(latest, 2));
        RecyclerView best = tab(main, 1);
        until("best rows", () -> best.getChildCount() == 2);
        assertEquals("new best", message(best, 0));
        assertEquals("old best", message(best, 1));

        // Row 1 of the latest tab is "middle", so the reader opens at index 1 and the static list
        // holds the latest tab's order.
        latest.getChildAt(1).performClick();
        DetailedActivity reader = follow(main, DetailedActivity.class);
        assertEquals(1, reader.index);
        assertEquals("middle", Utils.itemList.get(reader.index).getItemText());
    }

    @Test
    public void aCategoryListsOnlyItsTypeNewestFirst() {
        // Two items of type 2 and one of type 0. Only the type-2 pair should appear in the Sad
        // category.
        store("sad old", 1000, false, false, 2);
        store("love", 2000, false, false, 0);
        store("sad new", 3000, false, false, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.tabanim_viewpager)).setCurrentItem(2);
        idle();
        RecyclerView grid = tab(main, 2);
        // The grid has 22 categories in two columns, whatever is stored. The third cell is Sad,
        // whose type is 2.
        assertEquals(22, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View sad = grid.getChildAt(2);
        assertEquals("Sad", ((TextView) sad.findViewById(R.id.typeName)).getText().toString());
        sad.performClick();
        Intent open = started(main);
        assertEquals(2, open.getIntExtra("type", -1));
        // Builds CategoryActivity from the intent the grid cell started, which carries type 2.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
        assertEquals("Sad", ((TextView) category.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = rows(category, R.id.dummyfrag_scrollableview, 2);
        assertEquals("sad new", message(list, 0));
        assertEquals("sad old", message(list, 1));
        list.getChildAt(1).performClick();
        // Opened from the category, the static list holds only that category's items, so index 1
        // is "sad old".
        assertEquals(1, follow(category, DetailedActivity.class).index);
        assertEquals("sad old", Utils.itemList.get(1).getItemText());
    }

    @Test
    public void anEmptyCategorySaysSo() {
        // No stored item has type 5, so the empty view shows.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("type", 5).putExtra("name", "Attitude")).setup().get();
        assertEquals(View.VISIBLE, category.findViewById(R.id.noItem).getVisibility());
    }

    @Test
    public void favouritesListNewestFirstShareRemoveAfterConfirmingAndOpenTheReader() {
        store("fav old", 1000, false, true, 0);
        store("not fav", 2000, false, false, 0);
        Item newest = store("fav new", 3000, false, true, 0);
        FavoriteActivity favs = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = rows(favs, R.id.dummyfrag_scrollableview, 2);
        assertEquals("fav new", message(list, 0));
        assertEquals("fav old", message(list, 1));

        // Delete first asks "Remove ?". Only after confirming does it report Deleted!, clear the
        // stored fav flag and drop the row.
        list.getChildAt(0).findViewById(R.id.txtDelete).performClick();
        confirm(sweet("Remove ?"));
        assertEquals("Deleted!", sweet().getTitleText());
        assertFalse(Item.findById(Item.class, newest.getId()).isFav());
        rows(favs, R.id.dummyfrag_scrollableview, 1);
        assertEquals("fav old", message(list, 0));

        installTextApp();
        list.getChildAt(0).findViewById(R.id.txtShare).performClick();
        // The shared text is the item text, a blank line, then a "shared by " line.
        assertTrue(shareThroughSheet(favs).getStringExtra(Intent.EXTRA_TEXT).startsWith("fav old\n\nshared by "));
        list.getChildAt(0).performClick();
        // With one favourite left, the reader opens at index 0 and the static list holds just that
        // item.
        assertEquals(0, follow(favs, DetailedActivity.class).index);
        assertEquals(1, Utils.itemList.size());
        assertEquals("fav old", Utils.itemList.get(0).getItemText());
    }

    @Test
    public void noFavouritesShowsTheEmptyText() {
        // With nothing marked as favourite, both the empty text and its container are shown.
        FavoriteActivity favs = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals("You don't have any Favorite shayari.", ((TextView) favs.findViewById(R.id.noText)).getText().toString());
        assertTrue(favs.findViewById(R.id.noItem).isShown());
    }
}
