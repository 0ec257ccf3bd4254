/* Stand-in for the home SDK's fullscreen ad (no ad network here): it is never ready and shows nothing. */
package com.homesdk.interstitial;

import android.app.Activity;

public class FullscreenAd {
    public static final int ADTYPE_SMARTFULSCREEN = 0;
    public static final int ADTYPE_MOREAPP = 1;

    public FullscreenAd(Activity activity, String secretKey, int adType) {
    }

    public boolean isReady() {
        return false;
    }

    public void showInterstitialAd() {
    }
}
