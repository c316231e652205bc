/*
 * Sets up the application process. After SugarApp's own setup it creates a Utils object and reads
 * the default preferences, then initializes Parse with an application id, a client key, and a
 * server address taken from the parse.server system property, with a fixed default when that
 * property is unset.
 */
package com.torvolor.hindishayari;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torvolor.hindishayari.util.Utils;
import com.orm.SugarApp;
import com.parse.Parse;

public class MyShayariApp extends SugarApp {
    SharedPreferences app_preferences;
    Utils utl;
    String android_id = "";
    @Override
    public void onCreate() {
        super.onCreate();

        utl = new Utils(getApplicationContext());
        app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs once per process before any activity starts, so the Parse calls in the activities
        // depend on this initialization.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                // a run or test points it elsewhere with -Dparse.server=...
                .server(System.getProperty("parse.server", "https://parseapi.back4app.com"))
                .build()
        );

    }
}
