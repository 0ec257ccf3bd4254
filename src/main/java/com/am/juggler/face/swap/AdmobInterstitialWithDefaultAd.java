/*
 * Callbacks for an interstitial owned by the given Wrapper activity; the activity is kept both to
 * reach its interstitialAd field and to host the offer wall, so this listener only works on that
 * activity's own ad.
 */
package com.am.juggler.face.swap;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.ironsource.mobilcore.MobileCore;

/**
 * Shows the interstitial as soon as it loads. The offer wall opens both when loading fails and
 * when the ad opens, so a shown ad is also followed by the offer wall.
 */
class AdmobInterstitialWithDefaultAd extends AdListener {
  private final Wrapper activity;

  AdmobInterstitialWithDefaultAd(Wrapper activity) {
    this.activity = activity;
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
    // Checks the activity's ad itself before calling show(), so show() is skipped if that ad is
    // not ready.
    if (activity.interstitialAd.isLoaded()) {
      Log.d("test", "setAdmobInterstitialListenerWithDefaultAd show");
      activity.interstitialAd.show();

    }
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    super.onAdFailedToLoad(errorCode);
    // Show the MobileCore offer wall instead
    MobileCore.showOfferWall(activity, null);
  }

  @Override
  public void onAdOpened() {
    super.onAdOpened();
    // Show the MobileCore offer wall as well
    MobileCore.showOfferWall(activity, null);
  }

}
