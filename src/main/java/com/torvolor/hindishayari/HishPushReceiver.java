/*
 * Receives push broadcasts from the Parse SDK and turns each payload into a local notification.
 * What the notification opens when tapped depends on the push_type field. onPushReceive lets the
 * superclass run first, then parses the JSON in the "com.parse.Data" extra and hands it to
 * parsePushJson. parsePushJson picks the target Intent and icon and passes them to
 * showNotificationMessage. Dismissing a notification writes 0 to the lastNotifyTime preference.
 */
package com.torvolor.hindishayari;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torvolor.hindishayari.util.NotificationUtils;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class HishPushReceiver extends ParsePushBroadcastReceiver {

    JSONObject pushData;
    SharedPreferences app_preferences;
    SharedPreferences.Editor editor;
    private NotificationUtils notificationUtils;
    @Override
    protected void onPushReceive(Context context, Intent intent) {
        super.onPushReceive(context, intent);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = app_preferences.edit();

        if (intent == null)
            return;

        try {
            // A payload that is not valid JSON is caught below and only logged, so no notification
            // is shown for it.
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
            parsePushJson(context, json);
            Log.d("DEBUG", "onPushReceive : "+json.toString());
        } catch (JSONException e) {
            Log.d("DEBUG", "Push message json exception: " + e.getMessage());
        }

    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        // each broadcast gets a fresh receiver instance, so the editor may not be set yet
        if (editor == null) {
            app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
            editor = app_preferences.edit();
        }
        // The value is committed to the default shared preferences; it is not read anywhere in
        // this class.
        editor.putLong("lastNotifyTime", 0);
        editor.commit();
        Log.d("DEBUG", "onPushDismiss");
        super.onPushDismiss(context, intent);
    }

    private void showNotificationMessage(Context context, String title, String message, Intent intent,int ic_Launch) {

        notificationUtils = new NotificationUtils(context);
        // NEW_TASK is needed because the intent is launched from a notification rather than from
        // an activity. CLEAR_TASK clears the target's existing task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent,ic_Launch);
    }

    private void parsePushJson(Context context, JSONObject pushData) {

        String pushType = pushData.optString("push_type");

        Intent resultIntent = new Intent(context, MainActivity.class);
        String title = pushData.optString("header");
        String message = pushData.optString("msg");
        // These defaults, MainActivity and the launcher icon, stay in effect when push_type is
        // absent or matches none of the values below.
        int ic_Launch=R.drawable.ic_launcher;

        if (pushData.has("push_type")) {
            // The show_ad and inside_ad types use the gift icon. show_ad forwards adnetwork_type,
            // and inside_ad forwards fileUri, imgUri and appName to its activity.
            if (pushType.equalsIgnoreCase("show_ad")) {
                ic_Launch=R.drawable.ic_gift;
                resultIntent = new Intent(context, ShowAdActivity.class);
                resultIntent.putExtra("adnetwork_type", pushData.optString("adnetwork_type"));
            } else if (pushType.equalsIgnoreCase("play_store")) {
                String appPackageName = pushData.optString("pkg");
                try {
                    // Opens the store listing for the package named in pkg through a market: URI.
                    resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appPackageName));
                } catch (ActivityNotFoundException anfe) {
                    resultIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName));
                }
            } else if (pushType.equalsIgnoreCase("approve_item")) {
                // The payload's itemId is passed on as the item_id extra for ApproveActivity.
                resultIntent = new Intent(context, ApproveActivity.class);
                resultIntent.putExtra("item_id", pushData.optString("itemId"));
            } else if (pushType.equalsIgnoreCase("inside_ad")) {
                ic_Launch=R.drawable.ic_gift;
                resultIntent = new Intent(context, InsideAdActivity.class);
                resultIntent.putExtra("fileUri", pushData.optString("fileUri"));
                resultIntent.putExtra("imgUri", pushData.optString("imgUri"));
                resultIntent.putExtra("appName", pushData.optString("appName"));
            }
        }

        showNotificationMessage(context, title, message, resultIntent,ic_Launch);
    }
}
