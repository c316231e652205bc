package com.torvolor.hindishayari.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvolor.hindishayari.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote config that SplashActivity copies in, kept in the app's SharedPreferences so that
 * every screen's own Utils reads the same values, and small helpers that the screens share.
 */
public class Utils {

    /**
     * The items that DetailedActivity pages through. Each list fills it before opening the reader.
     */
    public static List<Item> itemList = new ArrayList<Item>();

    Context context;
    SharedPreferences app_preferences;

    public Utils(Context context) {
        this.context = context;
        app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // A null value (a key missing from the config) removes the stored one, so the getter's
    // default applies again.
    public void setAdNetworkType(String adNetworkType) {
        app_preferences.edit().putString("adNetworkType", adNetworkType).apply();
    }

    public String getAdNetworkType() {
        return app_preferences.getString("adNetworkType", "admob");
    }

    public void setBannerNetworkType(String bannerNetworkType) {
        app_preferences.edit().putString("bannerNetworkType", bannerNetworkType).apply();
    }

    public String getBannerNetworkType() {
        return app_preferences.getString("bannerNetworkType", "admob");
    }

    public void setShortAppUrl(String shortAppUrl) {
        app_preferences.edit().putString("shortAppUrl", shortAppUrl).apply();
    }

    public String getShortAppUrl() {
        return app_preferences.getString("shortAppUrl",
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public void setShowHomeBanner(boolean showHomeBanner) {
        app_preferences.edit().putBoolean("showHomeBanner", showHomeBanner).apply();
    }

    public void setShowSingleBanner(boolean showSingleBanner) {
        app_preferences.edit().putBoolean("showSingleBanner", showSingleBanner).apply();
    }

    public boolean isShowSingleBanner() {
        return app_preferences.getBoolean("showSingleBanner", false);
    }

    public void setShowFullAd(boolean showFullAd) {
        app_preferences.edit().putBoolean("showFullAd", showFullAd).apply();
    }

    public void setShowNativeBanner(boolean showNativeBanner) {
        app_preferences.edit().putBoolean("showNativeBanner", showNativeBanner).apply();
    }

    public void setVersionCode(int versionCode) {
        app_preferences.edit().putInt("versionCode", versionCode).apply();
    }

    public int getVersionCode() {
        return app_preferences.getInt("versionCode", 0);
    }

    public void setStartAdIndex(int startAdIndex) {
        app_preferences.edit().putInt("startAdIndex", startAdIndex).apply();
    }

    public void setIntervalAd(int intervalAd) {
        app_preferences.edit().putInt("intervalAd", intervalAd).apply();
    }

    public void setPagerSize(int pagerSize) {
        app_preferences.edit().putInt("pagerSize", pagerSize).apply();
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sets the typeface on the view, if it is a TextView, and on every TextView under it.
     */
    public static void overrideFonts(Context context, View v, Typeface typeface) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }

    /**
     * Blank text (only spaces) counts as empty.
     */
    public static boolean isEditTextEmpty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }
}
