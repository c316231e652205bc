/*
 * Splash screen that bumps a launch counter, loads remote settings and then opens MainActivity.
 * With items already stored locally, it fetches the Parse config and races it against a 10-second
 * timer. With no items, it downloads verified shayari from Parse, saves them on a background
 * thread, and only then fetches the config. The static flags isConfigLoaded and isTimerFinished
 * are shared by the timer and the config callback, so that only the first to finish opens the main
 * screen. With no connection on a first run, a blocking dialog closes the app.
 */
package com.torvolor.hindishayari;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvolor.hindishayari.model.Item;
import com.torvolor.hindishayari.util.Connectivity;
import com.torvolor.hindishayari.util.Utils;
import com.parse.ConfigCallback;
import com.parse.FindCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class SplashActivity extends AppCompatActivity {


    /**
     * Static, so other classes can read the launch count; it holds the value just written to
     * preferences.
     */
    public static int run_counter;
    /**
     * These flags are static, so they live as long as the process; onCreate resets them, so a
     * second splash in the same process does not start with the old values.
     */
    static boolean isConfigLoaded = false;
    static boolean isTimerFinished = false;
    SharedPreferences app_preferences;
    SharedPreferences.Editor editor;
    TextView txtView;
    Utils util;
    int current = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isConfigLoaded = false;
        isTimerFinished = false;
        util = new Utils(this);
        setContentView(R.layout.activity_splash);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to -1 when the key is absent, so the pre-increment below stores 0 on the first
        // launch, 1 on the second, and so on.
        run_counter = app_preferences.getInt("run_counter", -1);
        editor = app_preferences.edit();
        editor.putInt("run_counter", ++run_counter);
        editor.commit();
        txtView = (TextView) findViewById(R.id.text);
        // When items are already saved locally, the data download is skipped and only the settings
        // are refreshed.
        if (Item.count(Item.class, null, null) > 0) {
            txtView.setText("Please Wait...");
            if (util.isConnectedToInternet()) {
                getConfig();
                // Fall back to the main screen if the config does not arrive in time
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Marking the timer as finished makes a late config callback ignore its
                        // result, so MainActivity is not started a second time.
                        isTimerFinished = true;
                        if (!isConfigLoaded) {
                            openActivity();
                        }
                    }
                }, 10000);

            } else
                openActivity();

        } else {
            txtView.setText("WELCOME, Please Wait...");
            if (util.isConnectedToInternet()) {
                getFromServer();
            } else {
                showNoInternetDialog();
            }


        }


    }

    /**
     * finish() removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    protected void openActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }


    public void getFromServer() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserShayari");
        query.addDescendingOrder("createdAt");
        // NETWORK_ELSE_CACHE tries the server first and falls back to Parse's cached result for
        // this query.
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.whereEqualTo("isVerified", true);
        // Fast connections fetch a larger slice of the newest-first list: skip 60 and take up to
        // 150 rows (rows 61 to 210). Slower ones skip 40 and take up to 100 (rows 41 to 140).
        if (Connectivity.isConnectedFast(this)) {
            query.setSkip(60);
            query.setLimit(150);
        } else {
            query.setSkip(40);
            query.setLimit(100);
        }
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objs, ParseException e) {
                if (e == null && objs != null) {
                    Log.d("DEBUG", "Success call back");
                    // InsertList saves off the main thread, and its onPostExecute then calls
                    // getConfig. No timer runs on this path, so isTimerFinished stays false and
                    // the config result is always used.
                    new InsertList(objs).execute("");

                } else {
                    Log.d("DEBUG", "ParseException " + e.getMessage());
                    showNoInternetDialog();
                }
            }
        });
    }

    void getConfig() {
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                // Once the 10-second timer has fired, it has already opened MainActivity, so the
                // result here is dropped.
                if (!isTimerFinished) {
                    if (e == null) {
                        Log.d("DEBUG", "Yay! Config was fetched from the server.");
                    } else {
                        Log.d("DEBUG", "Failed to fetch. Using Cached Config." + e.getMessage());
                        // On a fetch error, the config last stored on the device replaces the
                        // failed result.
                        config = ParseConfig.getCurrentConfig();
                    }
                    if (config == null) {
                        isConfigLoaded = true;
                    } else {
                        // Each setting is copied into Utils before openActivity runs, so later
                        // screens can read it from there.
                        util.setAdNetworkType(config.getString("adNetworkType"));
                        util.setBannerNetworkType(config.getString("bannerNetworkType"));
                        util.setShortAppUrl(config.getString("shortAppUrl"));
                        util.setShowHomeBanner(config.getBoolean("showHomeBanner"));
                        util.setShowSingleBanner(config.getBoolean("showSingleBanner"));
                        util.setShowFullAd(config.getBoolean("showFullAd"));
                        util.setShowNativeBanner(config.getBoolean("showNativeBanner"));
                        util.setVersionCode(config.getInt("versionCode"));
                        util.setStartAdIndex(config.getInt("startAdIndex"));
                        util.setIntervalAd(config.getInt("intervalAd"));
                        util.setPagerSize(config.getInt("pagerSize"));
                        isConfigLoaded = true;
                        openActivity();


                    }
                }
            }
        });

    }

    void showNoInternetDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitleText("No Internet");
        pDialog.setContentText("Please enable Internet connection and then try again");
        // Back and outside touches cannot dismiss the dialog; its confirm button is the only exit,
        // and it closes the splash.
        pDialog.setCancelable(false);
        pDialog.setCustomImage(R.drawable.icon_no_internet_dialog);
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        });
        pDialog.show();

    }

    /**
     * Turns the fetched Parse objects into Item rows and saves each one, then starts the config
     * fetch back on the main thread.
     */
    private class InsertList extends AsyncTask<String, Void, String> {

        List<ParseObject> temp;

        public InsertList(List<ParseObject> arg0) {
            temp = arg0;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < temp.size(); i++) {

                ParseObject po = temp.get(i);
                // createdAt is stored as epoch milliseconds through getTime(), and the seventh
                // argument is the literal false for every item.
                Item item = new Item(po.getObjectId(), po.getString("shayariText"), po.getString("name"), po.getString("status"), po.getCreatedAt().getTime(), po.getBoolean("isBest"), false, po.getBoolean("isVerified"), po.getInt("shayariTypeId")
                );
                // Each item is saved separately, and all saves run in doInBackground so the UI
                // thread is not blocked.
                item.save();

            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            getConfig();

        }

        @Override
        protected void onProgressUpdate(Void... values) {


        }
    }
}
