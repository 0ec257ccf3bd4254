/*
 * Start screen that loads ads and routes three buttons: start opens PickMyImage, help opens
 * PageSwapActivity, and rate opens the store page for this package. The bottom button group is
 * lifted by one eighth of the display height. The interstitial comes from the inherited
 * loadInterstitialAd, and this screen attaches a listener that finishes the launcher once the ad
 * is closed.
 */
package com.am.juggler.face.swap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.homesdk.iconad.IconAd;
import com.homesdk.interstitial.FullscreenAd;
import com.ironsource.mobilcore.MobileCore;

public class LauncherScreen extends Wrapper implements
		View.OnClickListener {
	static final int CUSTOM_DIALOG_ID = 0;
	RelativeLayout buttonLayout;
	FullscreenAd fullscreenAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start);

		String secretKey = "faceswitch";
		fullscreenAd = new FullscreenAd(this, secretKey, FullscreenAd.ADTYPE_SMARTFULSCREEN);

		//init mobile core
		String devHash = "YOUR_MOBILECORE_DEV_HASH";
		MobileCore.init(this, devHash, MobileCore.LOG_TYPE.PRODUCTION,
				MobileCore.AD_UNITS.OFFERWALL);

		secretKey = "faceswitch";
		new IconAd(this, secretKey,
				(ImageView) findViewById(R.id.icon));

		buttonLayout = (RelativeLayout) findViewById(R.id.buttons);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonLayout
				.getLayoutParams();
		lp.setMargins(
				0,
				0,
				0,
				getWindowManager().getDefaultDisplay().getHeight() / 8);
		buttonLayout.setLayoutParams(lp);

		
		// Logs the display height divided by 50, e.g. 25 for a 1280-pixel display; the layout is
		// unaffected.
		Log.i("tag",""+getWindowManager().getDefaultDisplay().getHeight() / 50);
		// buttons
		ImageButton help = (ImageButton) findViewById(R.id.helpbtn);
		ImageButton start = (ImageButton) findViewById(R.id.startbtn);
		help.setOnClickListener(this);
		start.setOnClickListener(this);

		// banner ad
		loadBannerAd();

		// rate button
		ImageButton rate=(ImageButton)findViewById(R.id.ratebtn);
		rate.setOnClickListener(this);

		// interstitial ad
		loadInterstitialAd();
		Log.d("test", "setAdmobInterstitialListenerWithDefaultAd");

		

		// When the interstitial is closed the launcher finishes; a failed load is only logged and
		// the screen stays open.
		interstitialAd
				.setAdListener(new AdmobInterstitialWithDefaultAd(this) {

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
						Log.d("test", "failed to load interstitial ad");
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startbtn:
			Intent pickImage = new Intent(this, PickMyImage.class);
			startActivity(pickImage);
			break;
		case R.id.helpbtn:
			Intent i = new Intent(this, PageSwapActivity.class);
			startActivity(i);
			break;
		case R.id.ratebtn:
			Uri uri = Uri.parse(String.format("market://details?id=%s",getPackageName()));
	        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
	        SharedPreferences preferences = getSharedPreferences("rate", MODE_PRIVATE);
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("rated", true);
	        editor.commit();
	        break;
		}
	}
}
