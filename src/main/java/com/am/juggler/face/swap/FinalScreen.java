/*
 * Shows the edited face-swap picture with rounded corners and lets the user save it as a PNG,
 * share it, go back, or open an ad. onCreate reads the static ScreenEditing.resultBitmap and
 * closes at once when it is null. Otherwise it wires four buttons to onClick and counts visits in
 * shared preferences. Save and share both go through saveBitmap, which writes one timestamped file
 * per screen, and the saved flag stops the second button from writing it again. Back and retry
 * both call showExitOffer, which uses the visit count to choose between an offer wall and closing.
 */
package com.am.juggler.face.swap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.homesdk.iconad.IconAd;
import com.homesdk.interstitial.FullscreenAd;
import com.homesdk.rate.RateApp;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FinalScreen extends Wrapper implements View.OnClickListener {
	/**
	 * Set once in onCreate from the current time in milliseconds plus ".png", so every save or
	 * share from this screen targets the same file under saveDir.
	 */
	String fileName;
	final String saveDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Face Swap/";
	/**
	 * True once saveBitmap has succeeded; both save and share check it, so the file is written at
	 * most once per screen.
	 */
	boolean saved;
	ImageView mainImage;
	/**
	 * Tracks which picture the touch listener shows next; it starts true because onCreate shows
	 * the edited result first.
	 */
	boolean showEdited = true;
	LinearLayout optionLayout;
	/**
	 * Visit count read back from preferences after the increment; showExitOffer uses its parity.
	 */
	int resultCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultscreen);
		loadBannerAd();
		fileName = System.currentTimeMillis() + ".png";
		mainImage = (ImageView) findViewById(R.id.fatimage);

		String secretKey = "faceswap";
		new IconAd(this, secretKey,
				(ImageView) findViewById(R.id.icon));

		//add ad
		secretKey = "faceswitch";
		fullscreenAd = new FullscreenAd(this, secretKey, FullscreenAd.ADTYPE_MOREAPP);

		//init mobile core
		String devHash = "YOUR_MOBILECORE_DEV_HASH";
		MobileCore.init(this, devHash, MobileCore.LOG_TYPE.PRODUCTION,
				MobileCore.AD_UNITS.OFFERWALL);

		optionLayout = (LinearLayout) findViewById(R.id.optionlayout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionLayout
				.getLayoutParams();
		// The bottom margin is one eighth of the display height, so on a 1280-pixel-high display
		// the buttons sit 160 pixels above the bottom.
		lp.setMargins(
				0,
				0,
				0,
				getWindowManager().getDefaultDisplay().getHeight() / 8);
		optionLayout.setLayoutParams(lp);

		Bitmap b = ScreenEditing.resultBitmap;
		// makeRounded returns null for null input, so the null check below also catches a missing
		// result bitmap.
		b = makeRounded(b);
		if (b == null) {
			finish();
		} else {
			mainImage.setImageBitmap(b);
			ImageButton save = (ImageButton) findViewById(R.id.save);

			ImageButton share = (ImageButton) findViewById(R.id.share);
			ImageButton retry = (ImageButton) findViewById(R.id.retry);
			ImageButton more = (ImageButton) findViewById(R.id.moreapp);
			share.setOnClickListener(this);
			save.setOnClickListener(this);
			retry.setOnClickListener(this);
			more.setOnClickListener(this);

			SharedPreferences pref = getSharedPreferences("ratethisapp",
					MODE_PRIVATE);
			SharedPreferences.Editor pref_editor = pref.edit();
			// The stored count is incremented and committed before it is read back, so the first
			// visit yields 1.
			pref_editor.putInt("resultcount",
					pref.getInt("resultcount", 0) + 1);
			pref_editor.commit();
			resultCount = pref.getInt("resultcount", 0);

			Log.d("check","result count "+resultCount);

			mainImage.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Only ACTION_DOWN toggles, so one tap flips the picture once, not again on
					// release; returning false leaves the event to the view.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						showEdited = !showEdited;
						if (showEdited)
							mainImage.setImageBitmap(makeRounded(ScreenEditing.resultBitmap));
						else
							mainImage.setImageBitmap(makeRounded(EditorView.image));
					}
					return false;
				}
			});

			// The experience prompt opens only when the stored rating is 0; afterwards 1 is stored
			// as the rating.
			if(RateApp.getRating(this)==0){
				RateApp.getExperienceRating(this, "How much did you like the Swap Effect");
				RateApp.setRating(this, 1);
			}

			Toast.makeText(this,"Tap to Switch Photo ",Toast.LENGTH_LONG).show();
		}


	}

	@Override
	public void onBackPressed() {

		showExitOffer();		
	}

	/**
	 * Draws an opaque rounded rectangle with a 12-pixel corner radius into a transparent ARGB_8888
	 * bitmap of the same size. It then draws the source with SRC_IN, so only pixels inside the
	 * rectangle keep it: a 200x100 input comes back 200x100 with transparent corners.
	 */
	public static Bitmap makeRounded(Bitmap b) {
		if (b == null)
			return null;
		Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Paint p = new Paint();
		Rect r = new Rect(0, 0, b.getWidth(), b.getHeight());
		RectF rr = new RectF(r);
		float roundPixels = 12;
		p.setAntiAlias(true);
		c.drawARGB(0, 0, 0, 0);
		p.setColor(0xff424242);
		c.drawRoundRect(rr, roundPixels, roundPixels, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(b, r, r, p);
		return out;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			if (!saved)
				saved = saveBitmap(ScreenEditing.resultBitmap);
			// Checked again because saveBitmap may have just failed, for example when no SD card
			// is mounted.
			if (!saved)
				Toast.makeText(
				this,
				"Could not save to temporary location...\nPlease insert SD card",
				Toast.LENGTH_SHORT).show();
			else {
				new MediaScanClient(this);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(
						Intent.EXTRA_STREAM,
						Uri.fromFile(new File(saveDir +fileName)));
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Swapped Face");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent
						.createChooser(shareIntent, "Choose"));
			}
			break;
		case R.id.save:
			if (!saved)
				saved = saveBitmap(ScreenEditing.resultBitmap);
			if (saved){
				// Below KitKat, a media-mounted broadcast for the whole external storage prompts a
				// rescan; Build.VERSION.SDK is a string, so Integer.valueOf turns it into a number
				// first.
				if(Integer.valueOf(Build.VERSION.SDK)<Build.VERSION_CODES.KITKAT){
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://" +Environment.getExternalStorageDirectory())));
				}
				new MediaScanClient(this);	
				Toast.makeText(this,"Image Saved to SD Card in Face Swap Folder",Toast.LENGTH_LONG).show();
				}					
			break;
		case R.id.retry:
			showExitOffer();
			break;
		case R.id.moreapp:
			// The interstitial is shown when ready; otherwise the offer wall is shown with no
			// callback.
			if(fullscreenAd.isReady())
				fullscreenAd.showInterstitialAd();
			else
				MobileCore.showOfferWall(this, null);
			break;
		}

	}
	FullscreenAd fullscreenAd;

	/**
	 * Writes the bitmap as a PNG to saveDir plus fileName only when external storage is mounted,
	 * creating the folder first. It returns the result of compress, or false after any exception.
	 * With no storage it shows a toast and also returns false.
	 */
	private boolean saveBitmap(Bitmap bitmap) {
		boolean saved;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File directory = new File(saveDir);
			if (!directory.exists())
				directory.mkdirs();
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(saveDir + fileName);
				saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						outStream);
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				saved = false;
			} catch (IOException e) {
				e.printStackTrace();
				saved = false;
			} catch (Exception e) {
				e.printStackTrace();
				saved = false;
			} finally {
				// Closes the stream when compress or flush threw; a second close does nothing.
				if (outStream != null)
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			Toast.makeText(this, "Please insert SD Card", Toast.LENGTH_LONG)
					.show();
			saved = false;
		}
		return saved;
	}

	private void showExitOffer() {
		SharedPreferences pref = getSharedPreferences("ratethisapp",
				MODE_PRIVATE);


		Log.d("check", "is rated " + pref.getBoolean("rated", false));


		// Odd counts (1, 3, 5, and so on) show the offer wall and close the screen once its
		// callback confirms; even counts close right away. On a third visit, 3 % 2 == 1, so the
		// offer wall appears.
		if (resultCount % 2 == 1) {
			MobileCore.showOfferWall(this, new CallbackResponse() {
				@Override
				public void onConfirmation(CallbackResponse.TYPE type) {
					finish();				
				}
			}, true);
		}
		else {
			finish();
		}
	}
}
