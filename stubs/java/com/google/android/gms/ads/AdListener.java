// Stand-in for Google Mobile Ads (not served here): no ad network, only the members that the
// app calls. See README, "Stand-ins".
package com.google.android.gms.ads;

/** Callbacks that an app overrides as it needs; each does nothing by itself. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
