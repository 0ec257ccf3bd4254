/*
 * Lets the user choose a face photo from the gallery or take one with the camera, then opens
 * ScreenEditing with the image URI in the "URI" string extra. Each button starts an activity for a
 * result with its own request code, and onActivityResult routes by that code. The camera path
 * stores the target URI in cameraImageUri before launching, because the capture intent writes to
 * that location. Back shows an interstitial when one is loaded, otherwise an offer wall.
 */
package com.am.juggler.face.swap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.homesdk.iconad.IconAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.io.File;

public class PickMyImage extends Wrapper {

	Button galleryButton;
	Button cameraButton;

	/**
	 * Request codes that onActivityResult switches on to tell the gallery reply from the camera
	 * reply.
	 */
	final static int PICK_FROM_GALLERY = 1;
	final static int PICK_FROM_CAMERA = 2;
	/**
	 * Output location set by launchCamera and read when the camera returns; it stays null if
	 * launchCamera never got that far.
	 */
	Uri cameraImageUri;
	LinearLayout chooserLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagechooser);
		new IconAd(this, "swiss",
				(ImageView) findViewById(R.id.icon));
		
		chooserLayout=(LinearLayout)findViewById(R.id.photochoose);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chooserLayout
				.getLayoutParams();
		lp.setMargins(
				0,
				0,
				0,
				getWindowManager().getDefaultDisplay().getHeight() / 8);
		chooserLayout.setLayoutParams(lp);
		
		galleryButton = (Button) findViewById(R.id.imagegallery);
		cameraButton = (Button) findViewById(R.id.imagecamera);
		galleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PICK_FROM_GALLERY);
			}
		});
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchCamera();
				
			}
		});

		loadBannerAd();

		loadInterstitialAd();
		
		
		String devHash = "YOUR_MOBILECORE_DEV_HASH";
		MobileCore.init(this, devHash, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL);
	}

	@Override
	public void onBackPressed() {
		// With no loaded interstitial, the offer wall opens and its empty callback leaves this
		// screen open; with one loaded, it is shown and the screen finishes.
		if (interstitialAd == null || !interstitialAd.isLoaded()) {
			MobileCore.showOfferWall(this,new CallbackResponse() {
                @Override
                public void onConfirmation(CallbackResponse.TYPE type) {

                }
            },true);
		} else {
			interstitialAd.show();
			finish();
		}
	}

	final void launchCamera() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = "picture";
		File file;
		try {
			File dir = Environment.getExternalStorageDirectory();
			// The hidden ".temp" folder sits under the external storage root, and mkdir creates
			// only that last level.
			final String tempDir = dir.getAbsolutePath()+"/.temp/";
			File f = new File(tempDir);
			if(!f.exists())
				f.mkdir();
			// Any failure here, such as missing storage, is logged and the method returns without
			// launching the camera.
			file = File.createTempFile(fileName, ".jpg", f);
		} catch (Exception e) {
			Log.e("test", "Can't create file to take picture!");
			return;
		}
		cameraImageUri = Uri.fromFile(file);
		// Only the unique path is kept; the file is deleted so the camera app writes a new file at
		// that path.
		file.delete();
		cameraIntent
				.putExtra(MediaStore.EXTRA_OUTPUT,cameraImageUri);
		startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PICK_FROM_GALLERY:
	
		
				// A gallery result needs RESULT_OK, a returned intent and a non-null data URI;
				// otherwise nothing opens.
				if (resultCode == RESULT_OK && data != null) {
					Log.d("test","image from gallery");
					Uri originalUri = data.getData();
					if (originalUri == null)
						return;
					Log.d("test","image from gallery url " + originalUri);
					Intent photosIntent = new Intent(this,ScreenEditing.class);
					photosIntent.putExtra("URI", originalUri.toString());
					startActivity(photosIntent);
				}
			
			break;
		case PICK_FROM_CAMERA:
			if (resultCode == RESULT_OK) {
				// If cameraImageUri is null, the URI from the returned intent is tried instead;
				// with neither, nothing opens.
				if(cameraImageUri==null)
				{
					Log.d("faceswap", "imagechooser camera image url is null");
					if (data != null)
						cameraImageUri = data.getData();
					if (cameraImageUri == null)
						return;
				}
				Intent photoIntent = new Intent(this, ScreenEditing.class);
				photoIntent.putExtra("URI", cameraImageUri.toString());
				startActivity(photoIntent);
			}
		}
	}
}
