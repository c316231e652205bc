package com.torvolor.hindishayari;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * A device grants the manifest's normal permissions at install; Robolectric does not, and Parse
 * checks ACCESS_NETWORK_STATE in Parse.initialize. Grants them before the real onCreate runs.
 */
public class TestShayariApp extends MyShayariApp {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
