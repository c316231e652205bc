// Stand-in for Google Mobile Ads (not served here): no ad network, only the members that the
// app calls. See README, "Stand-ins".
package com.google.android.gms.ads;

/** A banner's height in dp. */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
