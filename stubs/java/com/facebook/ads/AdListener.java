// Stand-in for the Facebook Audience Network SDK (not served here): no ad network, only the
// members that the app calls. See README, "Stand-ins".
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
