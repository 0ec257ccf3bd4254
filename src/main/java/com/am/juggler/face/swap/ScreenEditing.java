/*
 * Shows a picture picked elsewhere for face editing: the image named by the "URI" intent extra is
 * decoded, scaled down to fit the screen and turned upright, then redrawn at screen width inside
 * an EditorView. A spinner runs for five seconds before the editor and its buttons are revealed.
 * Swap and flip ask the editor to cut out faces and enable the rotation seek bar. Done renders the
 * editor into a static bitmap and opens FinalScreen. Screen size is kept in static fields and must
 * be set before the image is loaded, because the load reads it.
 */
package com.am.juggler.face.swap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ScreenEditing extends Activity {
    /**
     * Screen size in pixels, taken from the default display at the start of onCreate and read by
     * loadScaledBitmap.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Size of the decoded, upright bitmap before it is resized to screen width.
     */
    static int imageWidth;
    static int imageHeight;
    /**
     * Set only by the done button; it is static, so the rendered result stays reachable after this
     * activity finishes.
     */
    static Bitmap resultBitmap;

    LinearLayout buttonParent;
    RelativeLayout loadingParent;
    EditorView editorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Display display = getWindowManager().getDefaultDisplay();
        // This must come before loadScaledBitmap, which compares the image against these values.
        ScreenEditing.screenWidth = display.getWidth();
        ScreenEditing.screenHeight = display.getHeight();

        Uri uri = Uri.parse(getIntent().getStringExtra("URI"));
        Bitmap imageBitmap = loadScaledBitmap(uri);
        // When the image cannot be decoded, the activity closes before any view is set up.
        if (imageBitmap == null) {
            finish();
            return;
        }
        imageWidth = imageBitmap.getWidth();
        imageHeight = imageBitmap.getHeight();
        Log.d("swapface", "W " + imageWidth + " H " + imageHeight);

        RelativeLayout fatLayout = (RelativeLayout) findViewById(R.id.fatlayout);
        // The editor area stays hidden until the delayed reveal below.
        fatLayout.setVisibility(View.INVISIBLE);

        buttonParent = (LinearLayout) findViewById(R.id.buttonparent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonParent.getLayoutParams();
        // The bottom margin is one fifteenth of display height, for example 128 px on a 1920 px
        // tall display.
        params.setMargins(0, 0, 0, getWindowManager().getDefaultDisplay().getHeight() / 15);
        buttonParent.setLayoutParams(params);

        loadingParent = (RelativeLayout) findViewById(R.id.loadingparent);
        RelativeLayout.LayoutParams params_loading = (RelativeLayout.LayoutParams) loadingParent.getLayoutParams();
        // The bottom margin is one twelfth of display height, for example 160 px on a 1920 px tall
        // display.
        params_loading.setMargins(0, 0, 0, getWindowManager().getDefaultDisplay().getHeight() / 12);
        loadingParent.setLayoutParams(params_loading);

        ImageView waitingImage = (ImageView) findViewById(R.id.waiting_loading);
        // Turns the spinner about its own centre once per second, repeating until it is hidden.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        waitingImage.startAnimation(anim);

        // The editor below is built right away, but after 5000 ms the loading views are swapped
        // for the editor, the buttons and the first help screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout main = (RelativeLayout) findViewById(R.id.mainparent);
                main.setBackgroundResource(R.drawable.bg02);
                buttonParent.setVisibility(View.VISIBLE);
                fatLayout.setVisibility(View.VISIBLE);
                RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
                title.setVisibility(View.INVISIBLE);
                loadingParent.setVisibility(View.INVISIBLE);
                showHelpScreen(HelpScreens.SCREEN_1);
            }
        }, 5000);

        System.gc();

        // The editor is a square, screen width on each side.
        editorView = new EditorView(this);
        editorView.setLayoutParams(new ViewGroup.LayoutParams(
                ScreenEditing.screenWidth, ScreenEditing.screenWidth));
        Matrix matrix = new Matrix();
        // Scales the image so its width equals screen width. For example, 720x960 on a 1080 px
        // screen gives 1.5 and 1080x1440, which is taller than the square view.
        float scale = (float) ScreenEditing.screenWidth / imageBitmap.getWidth();
        matrix.setScale(scale, scale);
        Log.d("faceswap", "mainactivity scale " + scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(imageBitmap, 0, 0,
                imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
        editorView.setImage(resizedBitmap);
        fatLayout.addView(editorView);

        Button doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(clickListener);
        Button swapButton = (Button) findViewById(R.id.swap);
        swapButton.setOnClickListener(clickListener);
        Button flipButton = (Button) findViewById(R.id.flip);
        flipButton.setOnClickListener(clickListener);
        Button rotationButton = (Button) findViewById(R.id.rotation);
        rotationButton.setOnClickListener(clickListener);

        SeekBar rotation = (SeekBar) findViewById(R.id.customseekbar);
        rotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A value of -1 means no face is selected yet.
                if (editorView.getSelectedFace() == -1)
                    Toast.makeText(ScreenEditing.this, "Please select face by touching it", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The angle is the progress minus 90, so progress 0 gives -90 and progress 90
                // gives 0.
                editorView.setFaceRotation(progress - 90);
            }
        });

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.done:
                    editorView.reset();
                    // The output is clipped to the smaller of image and view. For example, a
                    // 1080x1440 image in a 1080x1080 view gives 1080x1080.
                    int w = Math.min(EditorView.image.getWidth(), editorView.getWidth());
                    int h = Math.min(EditorView.image.getHeight(), editorView.getHeight());
                    resultBitmap = Bitmap.createBitmap(w, h,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    editorView.draw(canvas);
                    // Crops the editor's static image to the same w by h, so it matches
                    // resultBitmap.
                    EditorView.image = Bitmap.createBitmap(EditorView.image, 0, 0, w, h);
                    Intent intent = new Intent(ScreenEditing.this, FinalScreen.class);
                    startActivity(intent);
                    // Finishing means going back from FinalScreen does not return to this editor.
                    finish();
                    break;
                case R.id.swap:
                    // Swap and flip differ only in the editor call. Both show the seek bar, make
                    // the rotation button clickable and request the second help screen.
                    editorView.cropFaces();
                    SeekBar seekBar = (SeekBar) findViewById(R.id.customseekbar);
                    seekBar.setVisibility(View.VISIBLE);
                    Button buttonRotation = (Button) findViewById(R.id.rotation);
                    buttonRotation.setClickable(true);
                    buttonRotation.setBackgroundResource(R.drawable.rotate);
                    showHelpScreen(HelpScreens.SCREEN_2);
                    break;
                case R.id.flip:
                    editorView.cropAndMask();
                    SeekBar seekBar1 = (SeekBar) findViewById(R.id.customseekbar);
                    seekBar1.setVisibility(View.VISIBLE);
                    Button buttonRotationFlip = (Button) findViewById(R.id.rotation);
                    buttonRotationFlip.setClickable(true);
                    buttonRotationFlip.setBackgroundResource(R.drawable.rotate);
                    showHelpScreen(HelpScreens.SCREEN_2);
                    break;
                case R.id.rotation:
                    // The result of isEditMode is not used here.
                    editorView.isEditMode();
                    break;
            }
        }
    };

    /**
     * Opens HelpScreens on the requested page until the "shown" preference is set. The flag is
     * written only after SCREEN_2 is requested, so on a first run screen 1 and then screen 2
     * appear, and later runs show neither.
     */
    void showHelpScreen(int screen) {
        SharedPreferences sh = getSharedPreferences("helpscreen", MODE_PRIVATE);
        if (!sh.getBoolean("shown", false)) {
            Intent intent = new Intent(this, HelpScreens.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("option", screen);
            startActivity(intent);
        }
        if (screen == HelpScreens.SCREEN_2) {
            SharedPreferences.Editor edit = sh.edit();
            edit.putBoolean("shown", true);
            // commit writes the preference synchronously.
            edit.commit();
        }
    }

    /**
     * Loads the image scaled to fit the screen and rotated by its orientation.
     */
    private Bitmap loadScaledBitmap(Uri uri) {
        // This stream is used only for the bounds decode below.
        InputStream imin = null;
        try {
            imin = this.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imin, null, options);

        // These locals hide the static fields of the same name; they hold the stored size before
        // rotation.
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int degree = (int) getExifRotation(this, uri);
        Log.d("test", "File image without load " + imageWidth + " , " + imageHeight);

        try {
            InputStream reopened = this.getContentResolver().openInputStream(uri);
            if (reopened != null)
                reopened.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        float factor = 1;
        // For an unrotated or upside-down image, a portrait picture is limited by screen width and
        // a landscape one by screen height. The factor only shrinks the image and stays 1 when it
        // already fits. For example, 3000x4000 on a 1080 px wide screen gives 0.36.
        if (degree == 0 || degree == 180) {
            if (imageWidth < imageHeight) {
                if (imageWidth > screenWidth) {
                    factor = (float) screenWidth / imageWidth;
                }
            } else {
                if (imageHeight > screenHeight) {
                    factor = (float) screenHeight / imageHeight;
                }
            }
        } else {
            // A quarter turn (90 or 270) swaps the sides, so here the stored height is compared
            // with screen width and the stored width with screen height.
            if (imageWidth > imageHeight) {
                if (imageHeight > screenWidth) {
                    factor = (float) screenWidth / imageHeight;
                }
            } else {
                if (imageWidth > screenHeight) {
                    factor = (float) screenHeight / imageWidth;
                }
            }
        }
        Log.d("test", "scale factor " + factor);
        // The target size stays in stored orientation because rotation comes after loading. For
        // example, 3000x4000 with factor 0.36 asks for 1080x1440.
        Bitmap image = BitmapLoader.loadBitmap(this, uri, (int) (factor * imageWidth), (int) (factor * imageHeight));
        // A quarter turn swaps the returned bitmap's width and height.
        if (degree != 0)
            image = rotateBitmap(image, degree);
        if (imin != null)
            try {
                imin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return image;
    }

    /**
     * Returns degrees clockwise. For a content URI it reads the media store orientation column.
     * For a file URI it maps the EXIF orientation tag to 90, 180 or 270, and any other tag value
     * gives 0. Other schemes, an empty query result or an EXIF read error also give 0.
     */
    private static float getExifRotation(Context context, Uri photoUri) {
        float rotation = 0;

        if (photoUri.getScheme().equals("content")) {
            String[] projection = new String[]{MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor cursor = context.getContentResolver().query(photoUri, projection, null, null, null);
            if (cursor.moveToFirst()) {
                rotation = cursor.getInt(0);
            }
            cursor.close();

        } else if (photoUri.getScheme().equals("file")) {
            try {
                ExifInterface exif = new ExifInterface(photoUri.getPath());
                int rotationValue = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (rotationValue == ExifInterface.ORIENTATION_ROTATE_90)
                    rotation = 90;
                else if (rotationValue == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;

                } else if (rotationValue == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                } else {
                    rotation = 0;
                }
            } catch (IOException e) {
                Log.e("Image", "Error checking exif", e);
            }
        }
        return rotation;
    }

    /**
     * Rotates around the bitmap's centre into a new bitmap and recycles the source only when a
     * different bitmap was returned. If memory runs out, the unrotated source is returned.
     */
    private static Bitmap rotateBitmap(Bitmap src, int degrees) {
        Bitmap b = src;
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees,
                    (float) b.getWidth() / 2,
                    (float) b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(
                        b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }
}
