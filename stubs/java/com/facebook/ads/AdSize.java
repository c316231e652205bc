// Stand-in for the Facebook Audience Network SDK (not served here): no ad network, only the
// members that the app calls. See README, "Stand-ins".
package com.facebook.ads;

/** A banner's height in dp. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
