/*
 * Shows one full-screen interstitial ad and then closes itself. onCreate reads the
 * "adnetwork_type" extra and sends "fb", in any letter case, to the Facebook Audience Network
 * loader. Every other value, or no extras at all, goes to the AdMob loader. Each loader sets its
 * listener before starting the load, shows the ad from the loaded callback, and calls finish()
 * from its end callbacks, so the activity lives only as long as the ad.
 */
package com.torvolor.hindishayari;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ShowAdActivity extends AppCompatActivity {
    com.facebook.ads.InterstitialAd interstitialAd;
    InterstitialAd interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showad);
        String adNetworkType = "admob";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The two-argument getString returns "admob" when the key is missing or mapped to
            // null, so adNetworkType is never null for the equalsIgnoreCase check below.
            adNetworkType = extras.getString("adnetwork_type", "admob");
        }
        if (adNetworkType.equalsIgnoreCase("fb")) {
            loadFbAd();
        } else {
            loadAdmobAd();
        }
    }

    public void loadFbAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load also ends the activity, so it does not stay open with nothing
                // shown.
                finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // show() is called only after the ad has finished loading.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                finish();
            }
        });
        interstitialAd.loadAd();
    }

    private void loadAdmobAd() {
        interstitial = new InterstitialAd(this);

        // set the ad unit ID
        interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The AdMob path finishes the activity as soon as the ad opens, not only when it
                // closes.
                finish();
            }
        });

        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
    }
}
