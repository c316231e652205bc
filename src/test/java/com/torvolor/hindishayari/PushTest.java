/*
 * Checks the app's push handling end to end. Each test broadcasts a Parse push-receive intent
 * carrying JSON and waits for it to be handled. It then checks the single notification posted and
 * sends that notification's content or delete intent. pushAndTap returns the activity intent that
 * the tap started, so each test asserts where a push_type leads. json supplies the header and msg
 * every push needs, and the one notification manager is shared across calls.
 */
package com.torvolor.hindishayari;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import com.parse.ParsePushBroadcastReceiver;
import org.json.JSONObject;
import org.junit.Test;

/** Pushes become notifications whose tap opens the push_type's target. */
public class PushTest extends AppTest {

    /** Delivers a push as Parse's PushRouter does, and taps the notification that it posts. */
    private static Intent pushAndTap(String json, int icon, String header) throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that get(0) below is the one this push posted; otherwise
        // a second call in the same test would read the first push's notification.
        manager.cancelAll();
        // setPackage limits the broadcast to this app's own receivers.
        app().sendBroadcast(new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE)
                .setPackage(app().getPackageName())
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, json));
        idle();
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The title comes from the push's "header", which json always sets to "Hello" unless a
        // pair overrides it.
        assertEquals(header, shadowOf(notification).getContentTitle().toString());
        assertEquals(icon, notification.getSmallIcon().getResId());
        // contentIntent is a PendingIntent; sending it plays the user's tap, and Robolectric
        // records the activity it starts for getNextStartedActivity.
        notification.contentIntent.send();
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * keyValues alternate key and value, and a later pair with the same key overwrites an earlier
     * one. For example, json("push_type", "show_ad") gives
     * {"header":"Hello","msg":"Body","push_type":"show_ad"}. An odd count throws at keyValues[i +
     * 1].
     */
    private static String json(String... keyValues) throws Exception {
        JSONObject o = new JSONObject().put("header", "Hello").put("msg", "Body");
        for (int i = 0; i < keyValues.length; i += 2) o.put(keyValues[i], keyValues[i + 1]);
        return o.toString();
    }

    @Test
    public void eachPushTypeOpensItsTarget() throws Exception {
        // With no push_type the tap opens MainActivity, and the notification uses the launcher
        // icon.
        assertEquals(MainActivity.class.getName(), pushAndTap(json(), R.drawable.ic_launcher, "Hello").getComponent().getClassName());

        // Ad pushes (show_ad here, inside_ad below) get the gift icon, and the adnetwork_type
        // value is passed on as an extra.
        Intent ad = pushAndTap(json("push_type", "show_ad", "adnetwork_type", "fb"), R.drawable.ic_gift, "Hello");
        assertEquals(ShowAdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("fb", ad.getStringExtra("adnetwork_type"));

        Intent store = pushAndTap(json("push_type", "play_store", "pkg", "com.example.other"), R.drawable.ic_launcher, "Hello");
        assertEquals("market://details?id=com.example.other", store.getDataString());

        Intent approve = pushAndTap(json("push_type", "approve_item", "itemId", "abc123"), R.drawable.ic_launcher, "Hello");
        assertEquals(ApproveActivity.class.getName(), approve.getComponent().getClassName());
        // The JSON key itemId arrives under the extra name item_id.
        assertEquals("abc123", approve.getStringExtra("item_id"));

        Intent inside = pushAndTap(json("push_type", "inside_ad", "fileUri", "http://127.0.0.1:1/promo.apk", "appName", "Promo"),
                R.drawable.ic_gift, "Hello");
        assertEquals(InsideAdActivity.class.getName(), inside.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/promo.apk", inside.getStringExtra("fileUri"));
        assertEquals("Promo", inside.getStringExtra("appName"));
    }

    @Test
    public void dismissingANotificationResetsLastNotifyTime() throws Exception {
        // Seeds a non-zero value so the reset to 0 is visible; the -1 default below would reveal a
        // removed key instead.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong("lastNotifyTime", 123).commit();
        pushAndTap(json(), R.drawable.ic_launcher, "Hello");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // deleteIntent is what the system sends when a notification is swiped away; sending it
        // here plays that dismissal.
        shadowOf(manager).getAllNotifications().get(0).deleteIntent.send();
        idle();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app()).getLong("lastNotifyTime", -1));
    }
}
