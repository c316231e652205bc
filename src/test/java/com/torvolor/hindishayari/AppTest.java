package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.nineoldandroids.animation.ValueAnimator;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseTestReset;
import com.parse.ParseUser;
import com.torvolor.hindishayari.model.Item;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What every test shares: the host's part (the main looper that Robolectric keeps paused, the
 * activities that a screen starts) and the local Parse Server that the build starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Robolectric keeps static state across tests but empties the main looper. Parse would find
     * itself initialised; nineoldandroids would keep a test's unfinished animations, and with them
     * believe a frame is already queued, so the next test's animations never ran.
     */
    @After
    public void resetStaticState() {
        ParseTestReset.destroy();
        ValueAnimator.clearAllAnimations();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main thread, where Parse and the ad stand-ins post callbacks. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main thread until the condition holds, for at most 20 s, moving its clock on by
     * 10 ms a turn so that animations (the drawer's, the icons') run.
     */
    static void until(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another and starts that one, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = started(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Plays the frames of a drawer's close: a device's draw passes call computeScroll, which
     * Robolectric (no surface) never does.
     */
    static void closeDrawer(Activity a) {
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.activity_DrawerLayout);
        until("the drawer closed", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START);
        });
        idle();
    }

    static Intent started(Activity from) {
        final Intent[] next = new Intent[1];
        until("an activity started by " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        return (SweetAlertDialog) d;
    }

    /** Waits until the latest SweetAlert dialog has the title, e.g. the result of a server call. */
    static SweetAlertDialog sweet(String title) {
        until("dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return sweet();
    }

    static void confirm(SweetAlertDialog d) {
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    static Item store(String text, long time, boolean best, boolean fav, int type) {
        Item item = new Item(UUID.randomUUID().toString(), text, "poster", "Verified successfully", time, best, fav, true, type);
        item.save();
        return item;
    }

    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Waits until the list shows the rows, laid out as a device would. */
    static RecyclerView rows(android.app.Activity a, int id, int count) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        until(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    /** One app that takes plain text, so a share sheet has something to list. */
    static void installTextApp() {
        installApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.example.chat", "com.example.chat.Send", "Chat");
    }

    /** An app on the device whose activity takes the intent. */
    static void installApp(Intent takes, String pkg, String activity, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = pkg;
        app.activityInfo.name = activity;
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = pkg;
        app.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(takes, app);
    }

    /** Picks the sheet's only app and returns what it was sent. */
    static Intent shareThroughSheet(android.app.Activity from) {
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        Intent sent = started(from);
        assertEquals("com.example.chat.Send", sent.getComponent().getClassName());
        return sent;
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A new account on the server, signed in (the SDK's own calls, off any screen). */
    static ParseUser signUp(String name) throws ParseException {
        ParseUser user = new ParseUser();
        String email = "u" + UUID.randomUUID().toString().substring(0, 12) + "@example.com";
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret1");
        user.put("name", name);
        user.signUp();
        return user;
    }

    /** A post of the user's on the server, as PostActivity and ApproveActivity leave it. */
    static ParseObject post(ParseUser user, String text, boolean verified) throws ParseException {
        ParseObject po = new ParseObject("UserShayari");
        po.put("shayariText", text);
        po.put("name", user.getString("name"));
        po.put("userID", user.getObjectId());
        po.put("shayariType", "Sad");
        po.put("shayariTypeId", 2);
        po.put("isVerified", verified);
        po.put("status", verified ? "Verified successfully" : "Verification Pending");
        po.save();
        return po;
    }
}
