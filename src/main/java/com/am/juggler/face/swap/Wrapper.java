/*
 * Base activity with two ad helpers: one creates an interstitial ad and starts loading it, the
 * other finds the banner view in the current layout and loads it.
 */
package com.am.juggler.face.swap;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Wrapper extends FragmentActivity {

    public static final String MOBAD_PUBLISHER_ID = "YOUR_MOBAD_PUBLISHER_ID";
    public static final String MOBILECORE_ID = "YOUR_MOBILECORE_ID";

    InterstitialAd interstitialAd;
    AdView bannerAd;

    void loadInterstitialAd() {
        Log.d("test", "loadAdmobInterstitial()");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    void loadBannerAd() {
        // The lookup works only after a layout containing adViewbanner has been set. Without it,
        // nothing is loaded.
        bannerAd = (AdView) findViewById(R.id.adViewbanner);
        if (bannerAd != null) {
            // Create an ad request.

            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad.
            bannerAd.loadAd(adRequest);
        }
    }


}
