/*
 * Tests the picker as the launcher's start button opens it: the field builds the picker from the
 * intent that click returns, so each test starts from the real launcher flow. choose() registers
 * MediaProvider and returns the pick or capture intent the button starts. Results are then fed
 * back with receiveResult. assertEditorOpensWith checks that the editor was started with the
 * photo's Uri as a string extra.
 */
package com.am.juggler.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Picking the photo to edit, from the gallery or the camera. */
@RunWith(RobolectricTestRunner.class)
public class PickMyImageTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own picker.
     */
    private final PickMyImage picker = Robolectric.buildActivity(PickMyImage.class,
            LauncherScreenTest.click(Robolectric.setupActivity(LauncherScreen.class), R.id.startbtn))
            .setup().get();

    private Intent choose(int button) {
        MediaProvider.install();
        picker.findViewById(button).performClick();
        return shadowOf(picker).getNextStartedActivity();
    }

    private void assertEditorOpensWith(Uri photo) {
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(ScreenEditing.class.getName(), editor.getComponent().getClassName());
        // The editor receives the Uri as a String under URI, not as intent data.
        assertEquals(photo.toString(), editor.getStringExtra("URI"));
    }

    @Test
    public void galleryPickOpensTheEditor() {
        Intent pick = choose(R.id.imagegallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEditorOpensWith(photo);
    }

    @Test
    public void cancelledOrEmptyPickDoesNothing() {
        Intent pick = choose(R.id.imagegallery);
        // A cancelled result, a null intent and an intent without data must each start nothing.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, null);
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoOpensTheEditor() {
        Intent capture = choose(R.id.imagecamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The capture writes to the file Uri the picker chose before starting the camera. It is a
        // .jpg in the hidden .temp folder on external storage.
        Uri photo = picker.cameraImageUri;
        assertEquals("file", photo.getScheme());
        assertTrue(photo.getPath().startsWith(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/"));
        assertTrue(photo.getPath().endsWith(".jpg"));
        // The result intent is null, so the editor can only get the photo from the picker's stored
        // cameraImageUri.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertEditorOpensWith(photo);
    }

    @Test
    public void backShowsTheOfferWallAndStays() {
        // Back opens a dialog instead of leaving.
        picker.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(picker.isFinishing());
    }
}
