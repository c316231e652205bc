/*
 * Exercises posting, the user's own list and the drawer's counts against the Parse Server. SDK
 * calls create accounts and posts and read back what the screens saved. A signed-in user reaches
 * PostActivity from MainActivity's post icon, while a signed-out one is sent to LoginActivity.
 * MyShayariActivity fetches in an AsyncTask whose executor the test captures, so the fetch runs
 * when the test chooses.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.amulyakhare.textdrawable.TextDrawable;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Posting, the user's own posts and the drawer's counts. */
public class PostTest extends AppTest {

    @Test
    public void postNeedsTextAndTypeThenSavesAnUnverifiedShayari() throws Exception {
        ParseUser user = signUp("Kabir");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.imgPost);
        PostActivity post = follow(main, PostActivity.class);
        // Clicked first with neither text nor type, then with text only. Neither click sends
        // anything or shows a dialog.
        click(post, R.id.post);
        ((EditText) post.findViewById(R.id.text)).setText("Chand taare");
        click(post, R.id.post);
        assertNull("nothing sent without text or type", ShadowDialog.getLatestDialog());

        ((Spinner) post.findViewById(R.id.spinner1)).setSelection(3);
        // Spinner position 3 is the Sad type, id 2. The test waits until the activity has recorded
        // it.
        until("type chosen", () -> post.shId == 2);
        click(post, R.id.post);
        sweet("Posted successfully!");

        List<ParseObject> rows = ParseQuery.getQuery("UserShayari").whereEqualTo("userID", user.getObjectId()).find();
        assertEquals(1, rows.size());
        ParseObject row = rows.get(0);
        assertEquals("Chand taare", row.getString("shayariText"));
        assertFalse(row.getBoolean("isVerified"));
        assertEquals("Verification Pending", row.getString("status"));
        assertEquals(2, row.getInt("shayariTypeId"));
        assertEquals("Sad", row.getString("shayariType"));
        assertEquals("Kabir", row.getString("name"));
        // The user's postCount is saved separately after the post, so it is polled until it
        // reaches 1.
        until("postCount saved", () -> ParseUser.getQuery().get(user.getObjectId()).getInt("postCount") == 1);
    }

    @Test
    public void signedOutThePostIconAsksToSignIn() {
        // No account is signed in here, because the Parse state is reset after each test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.imgPost);
        confirm(sweet("Sign In Required"));
        follow(main, LoginActivity.class);
    }

    @Test
    public void myShayariListsTheUsersPostsWithTheirStatus() throws Exception {
        ParseUser user = signUp("Meera");
        post(user, "pehli", true);
        post(user, "doosri", false);
        // Captures the AsyncTask's work instead of running it, so the test decides when the fetch
        // happens.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MyShayariActivity mine = Robolectric.buildActivity(MyShayariActivity.class).setup().get();
        until("the posts fetched", () -> !background.isEmpty());
        // Runs the captured fetch directly on the test thread. rows then waits for the main looper
        // to apply the result.
        background.get(0).run();
        assertEquals("the rows change only on the main thread, with the notify", 0, mine.adapter.getItemCount());
        RecyclerView list = rows(mine, R.id.dummyfrag_scrollableview, 2);
        // Newest first: "doosri", posted second, is row 0 with its pending status.
        assertEquals("doosri", text(list, 0, R.id.txtMessage));
        assertEquals("Verification Pending", text(list, 0, R.id.txtStatus));
        assertEquals("Verified successfully", text(list, 1, R.id.txtStatus));
        list.getChildAt(1).performClick();
        // Row 1, "pehli", opens the reader at index 1.
        DetailedActivity reader = follow(mine, DetailedActivity.class);
        assertEquals(1, reader.index);
    }

    @Test
    public void theDrawerHeaderCountsPostsPointsAndFavourites() throws Exception {
        ParseUser user = signUp("Zoya");
        // Three server posts, two of them verified, plus one local favourite for the header's
        // counts.
        post(user, "one", true);
        post(user, "two", true);
        post(user, "three", false);
        store("fav", 1000, false, true, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Zoya", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals(user.getEmail(), ((TextView) main.findViewById(R.id.useremail)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.txtFav)).getText().toString());
        // TextDrawable keeps its letter in a private "text" field, read here by reflection. The
        // letter is the first one of the user's name.
        Field letter = TextDrawable.class.getDeclaredField("text");
        letter.setAccessible(true);
        assertEquals("the avatar's letter", "Z", letter.get(((ImageView) main.findViewById(R.id.image_view)).getDrawable()));
        TextView points = (TextView) main.findViewById(R.id.txtPoints);
        // two verified posts give 2 each, the unverified one takes 1
        until("points", () -> "3".equals(points.getText().toString()));
        // The posted count includes the unverified post.
        assertEquals("3", ((TextView) main.findViewById(R.id.txtPosted)).getText().toString());

        // With no active network, a new MainActivity shows "-" for both server counts.
        offline();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("-", ((TextView) main.findViewById(R.id.txtPosted)).getText().toString());
        assertEquals("-", ((TextView) main.findViewById(R.id.txtPoints)).getText().toString());
    }
}
