/*
 * Tests the admin path from the post list to ApproveActivity and what an approval writes.
 * openNewestPost posts as a new user, can delete that user, signs out, and opens the first admin
 * row. The approval tests then read the UserShayari and Notification rows back from the server.
 * They check the edited text, the chosen type, the flags and the status, or the error when the
 * poster no longer exists.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The admin list and the approval of a post, with and without notifying the poster. */
public class AdminTest extends AppTest {

    /**
     * Returns the approval screen with the post's text loaded. A true posterGone deletes the
     * poster's account first.
     */
    private ApproveActivity openNewestPost(String text, boolean posterGone) throws Exception {
        ParseUser poster = signUp("Poster");
        post(poster, text, false);
        // The delete comes before logOut, while the poster's session is still current.
        if (posterGone) poster.delete();
        ParseUser.logOut();
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        RecyclerView list = (RecyclerView) admin.findViewById(R.id.dummyfrag_scrollableview);
        // The list must hold exactly 50 items, so the server needs at least 50 posts, and at least
        // one row must be laid out before row 0 is read.
        until("the newest 50 posts", () -> list.getAdapter().getItemCount() == 50 && list.getChildCount() > 0);
        // Row 0 must be the post just made, so the list is newest first.
        assertEquals(text, text(list, 0, R.id.txtMessage));
        list.getChildAt(0).performClick();
        ApproveActivity approve = follow(admin, ApproveActivity.class);
        EditText field = (EditText) approve.findViewById(R.id.text);
        // The post loads asynchronously into the field, so the test waits for the text.
        until("the post loaded", () -> text.equals(field.getText().toString()));
        return approve;
    }

    @Test
    public void approveSavesTextTypeVerifiedAndBest() throws Exception {
        ApproveActivity approve = openNewestPost("approve me " + System.nanoTime(), false);
        ((EditText) approve.findViewById(R.id.text)).setText("edited by admin");
        ((Spinner) approve.findViewById(R.id.spinner1)).setSelection(5);
        // Spinner position 5 must give shId 5, which is later saved as type id 5 with the name
        // "Attitude".
        until("type chosen", () -> approve.shId == 5);
        ((CheckBox) approve.findViewById(R.id.chk_isverified)).setChecked(true);
        ((CheckBox) approve.findViewById(R.id.chk_isbest)).setChecked(true);
        click(approve, R.id.post);
        sweet("Updated Successfully!");

        ParseObject row = ParseQuery.getQuery("UserShayari").get(approve.item_id);
        assertEquals("edited by admin", row.getString("shayariText"));
        assertEquals("Attitude", row.getString("shayariType"));
        assertEquals(5, row.getInt("shayariTypeId"));
        assertTrue(row.getBoolean("isVerified"));
        assertTrue(row.getBoolean("isBest"));
        // Approval writes this status text along with the checked flags.
        assertEquals("Verified successfully", row.getString("status"));
    }

    @Test
    public void notifySavesANotificationForThePosterAndStillSucceeds() throws Exception {
        ApproveActivity approve = openNewestPost("notify me " + System.nanoTime(), false);
        ((CheckBox) approve.findViewById(R.id.chk_isNotify)).setChecked(true);
        click(approve, R.id.post);
        // Parse Server refuses a client's push; the dialog ends in success all the same
        sweet("Updated Successfully!");
        String poster = ParseQuery.getQuery("UserShayari").get(approve.item_id).getString("userID");
        // The post's userID is the key that links the Notification row to its poster.
        ParseObject notification = ParseQuery.getQuery("Notification").whereEqualTo("userID", poster).getFirst();
        assertEquals("Shayari Not Verified", notification.getString("title"));
        assertEquals("Your shayari is not verified, please do not spam here. \nTry to post genuine and best shayari",
                notification.getString("message"));
    }

    @Test
    public void notifyForAPosterWhoIsGoneShowsTheError() throws Exception {
        ApproveActivity approve = openNewestPost("gone " + System.nanoTime(), true);
        ((CheckBox) approve.findViewById(R.id.chk_isNotify)).setChecked(true);
        click(approve, R.id.post);
        // With the poster deleted, notifying fails and the screen shows the error dialog instead
        // of success.
        assertEquals(SweetAlertDialog.ERROR_TYPE, sweet("Ooops!").getAlerType());
    }
}
