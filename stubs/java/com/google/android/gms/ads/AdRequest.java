// Stand-in for Google Mobile Ads (not served here): no ad network, only the members that the
// app calls. See README, "Stand-ins".
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
