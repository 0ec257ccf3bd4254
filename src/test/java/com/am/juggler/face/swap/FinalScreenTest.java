/*
 * Robolectric tests that build FinalScreen from two static bitmaps set before each test, each
 * tagged through its shadow description so the displayed copy can be traced to its source. The
 * tests click the save, share, retry and more-apps views. They check toasts, started intents,
 * files written to external storage, media scans and dialogs. Rating and retry state outlive a
 * single screen, so some tests open the screen twice to see counts carry over.
 */
package com.am.juggler.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.homesdk.rate.RateApp;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The result screen, opened after the editor's Done has rendered the result. */
@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest {

    @Before
    public void rendered() {
        // open() passes no extras, so the screen takes both images from these static fields. The
        // descriptions "result" and "photo" let shown() tell which one is on display.
        ScreenEditing.resultBitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        shadowOf(ScreenEditing.resultBitmap).setDescription("result");
        EditorView.image = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        shadowOf(EditorView.image).setDescription("photo");
    }

    private static FinalScreen open() {
        // setup() drives the activity through create, start, resume and visible, so its views and
        // any dialog it opens exist before the test touches them.
        return Robolectric.buildActivity(FinalScreen.class).setup().get();
    }

    private static String shown(ImageView image) {
        // The displayed bitmap must keep the 200 x 150 size but be a new object, the rounded copy.
        // Its description is matched with contains because it only has to include the source's
        // tag.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
        assertNotSame(ScreenEditing.resultBitmap, bitmap);
        return shadowOf(bitmap).getDescription();
    }

    @Test
    public void resultShowsRoundedAndEachTapSwitchesWithThePhoto() {
        ImageView image = (ImageView) open().findViewById(R.id.fatimage);
        assertTrue(shown(image).contains("result"));
        // A lone ACTION_DOWN switches the picture with no ACTION_UP, so the screen reacts on touch
        // down. The second one switches it back.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shown(image).contains("photo"));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shown(image).contains("result"));

        // With no result bitmap the screen finishes itself as soon as it is created.
        ScreenEditing.resultBitmap = null;
        assertTrue(open().isFinishing());
    }

    @Test
    public void saveWritesOnePngIntoTheFaceSwapFolderAndScansIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaProvider under the media authority, so the scan that saving triggers is
        // recorded and can be checked.
        MediaProvider.install();
        FinalScreen screen = open();
        screen.findViewById(R.id.save).performClick();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Face Swap/",
                screen.saveDir);
        // The file name must be only digits plus .png, for example 1234.png passes and result.png
        // fails.
        assertTrue(screen.fileName.matches("\\d+\\.png"));
        File saved = new File(screen.saveDir + screen.fileName);
        assertTrue(saved.length() > 0);
        // Polls instead of asserting at once, because the scan is recorded on another thread.
        assertTrue(MediaProvider.wasScanned(saved.getPath()));
        assertEquals("Image Saved to SD Card in Face Swap Folder", ShadowToast.getTextOfLatestToast());
        // A second save must leave exactly one file in the folder, so repeated clicks never pile
        // up copies.
        screen.findViewById(R.id.save).performClick();
        assertEquals(1, new File(screen.saveDir).list().length);
    }

    @Test
    public void saveWithoutCardAsksForOne() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FinalScreen screen = open();
        screen.findViewById(R.id.save).performClick();
        assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
        // Without mounted storage, not even the folder is created.
        assertFalse(new File(screen.saveDir).exists());
    }

    @Test
    public void shareSavesAndOffersTheFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FinalScreen screen = open();
        screen.findViewById(R.id.share).performClick();
        // Share saves first, then starts a chooser that wraps an ACTION_SEND whose stream is the
        // file Uri of that saved file.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        File saved = new File(screen.saveDir + screen.fileName);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Swapped Face", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void retryOnAnOddCountWaitsForTheOfferWallAndOnAnEvenOneLeaves() {
        // From Android N on, a world-writable preferences file throws.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        FinalScreen first = open();
        // In a fresh run the first retry is an odd count, so the screen stays open behind the
        // offer wall dialog. It finishes only after the positive button is pressed and the main
        // looper has run the work that click posts.
        first.findViewById(R.id.retry).performClick();
        AlertDialog offerWall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offerWall.isShowing());
        assertFalse(first.isFinishing());
        offerWall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());

        FinalScreen second = open();
        // Back shares the count with retry. Now that the count is even, the second screen finishes
        // straight away.
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void moreAppsShowsTheOfferWall() {
        open().findViewById(R.id.moreapp).performClick();
        AlertDialog offerWall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offerWall.isShowing());
        // The title tells the offer wall apart from the other dialogs these screens open.
        assertEquals("Offer wall", shadowOf(offerWall).getTitle());
    }

    @Test
    public void firstResultAsksForARatingAndEveryResultCounts() {
        // The first result screen opens the rating prompt at once, and RateApp reports 1 for it.
        FinalScreen first = open();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("How much did you like the Swap Effect", shadowOf(ask).getMessage());
        assertEquals(1, RateApp.getRating(first));

        open();
        // A second result opens no new prompt, since the latest dialog is still the first one. The
        // resultcount value in the ratethisapp preferences still rises to 2.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, first.getSharedPreferences("ratethisapp", Context.MODE_PRIVATE)
                .getInt("resultcount", 0));
    }
}
