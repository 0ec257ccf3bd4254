/*
 * Robolectric tests of the editor, opened with an intent carrying a URI string extra. Helpers
 * write a real JPEG into external storage with javax.imageio, optionally with an EXIF orientation.
 * Other helpers send synthetic single and two-finger touches and read Robolectric shadow data to
 * tell how a bitmap was made. Assertions rely on the static state the editor leaves behind
 * (imageWidth, imageHeight, resultBitmap, EditorView.image) and on its editorView, cropRects and
 * faces. The TwoFaces shadow answers the native detector with fixed faces, so placement can be
 * checked against exact numbers.
 */
package com.am.juggler.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The editor, opened with a photo as the picker opens it (screen 320 x 470 px). */
@RunWith(RobolectricTestRunner.class)
public class ScreenEditingTest {

    /** A JPEG photo in external storage, with the given EXIF orientation unless it is 0. */
    static Uri photo(int width, int height, int orientation) throws Exception {
        // Every call overwrites the same photo.jpg, so only the latest photo exists.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        // A blank RGB image is enough, since the tests check sizes and placement, not pixels.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        if (orientation != 0) {
            // The tag is written after encoding. With ROTATE_90 the editor reports the 400 x 300
            // image as 300 x 400.
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return Uri.fromFile(file);
    }

    static ScreenEditing open(Uri photo) {
        return Robolectric.buildActivity(ScreenEditing.class,
                new Intent().putExtra("URI", photo.toString())).setup().get();
    }

    /** Opens a 400 x 300 photo (320 x 240 in the editor) and presses one of its buttons. */
    static ScreenEditing openAndPress(int button) throws Exception {
        ScreenEditing editing = open(photo(400, 300, 0));
        editing.findViewById(button).performClick();
        return editing;
    }

    static void touch(View view, int action, float x, float y) {
        // Times and meta state are 0; only the action and the position matter to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void drag(View view, float x, float y, float dx, float dy) {
        // A full down, move, up sequence, so each drag ends with the view in its released state.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Two fingers, the first held at (x, y), the second at distance apart to its right. */
    static MotionEvent fingers(int action, float x, float y, float apart) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at (x, y) and pointer 1 at (x + apart, y), with ids 0 and 1 matching
            // their indexes.
            at[i].x = x + i * apart;
            at[i].y = y;
        }
        // After the arrays come meta and button state 0, precision 1 by 1, and device, edge flags,
        // source and flags all 0.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static boolean mirrored(Bitmap face) {
        float[] values = new float[9];
        // Reads the Matrix that the shadow recorded for createBitmap; an x scale of -1 means the
        // bitmap came from the flip.
        shadowOf(face).getCreatedFromMatrix().getValues(values);
        return values[Matrix.MSCALE_X] == -1;
    }

    static Intent nextHelp(ScreenEditing editing, int option) {
        // Help must be the next activity started, with the screen number in the option extra;
        // getIntExtra falls back to 0 when the extra is missing.
        Intent help = shadowOf(editing).getNextStartedActivity();
        assertEquals(HelpScreens.class.getName(), help.getComponent().getClassName());
        assertEquals(option, help.getIntExtra("option", 0));
        return help;
    }

    @Test
    public void photoOpensRotatedAndScaledAfterTheSpinner() throws Exception {
        // ROTATE_90 swaps the reported size from 400 x 300 to 300 x 400, and the image in the
        // editor is 320 wide.
        ScreenEditing editing = open(photo(400, 300, ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(300, ScreenEditing.imageWidth);
        assertEquals(400, ScreenEditing.imageHeight);
        assertEquals(320, EditorView.image.getWidth());
        // Until the spinner's delay has run, the loading view shows, the editing views stay hidden
        // and help has not opened.
        assertEquals(View.VISIBLE, editing.findViewById(R.id.loadingparent).getVisibility());
        assertEquals(View.INVISIBLE, editing.findViewById(R.id.fatlayout).getVisibility());
        assertEquals(View.INVISIBLE, editing.findViewById(R.id.buttonparent).getVisibility());
        assertNull(shadowOf(editing).getNextStartedActivity());

        // Advancing the main looper five seconds runs the delayed switch. Afterwards the editing
        // views show, the background is bg02 and help screen 1 opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, editing.findViewById(R.id.loadingparent).getVisibility());
        assertEquals(View.VISIBLE, editing.findViewById(R.id.fatlayout).getVisibility());
        assertEquals(View.VISIBLE, editing.findViewById(R.id.buttonparent).getVisibility());
        assertEquals(R.drawable.bg02, shadowOf(
                editing.findViewById(R.id.mainparent).getBackground()).getCreatedFromResId());
        nextHelp(editing, HelpScreens.SCREEN_1);
    }

    @Test
    public void largePhotoIsShrunkToTheScreenAndBadPhotoClosesTheEditor() throws Exception {
        // Example: 1000 x 940 comes down to 500 x 470, which matches the 470 px screen height
        // while the width stays above 320.
        open(photo(1000, 940, 0));
        assertEquals(500, ScreenEditing.imageWidth);
        assertEquals(470, ScreenEditing.imageHeight);

        // With invalid data refused, the three-byte file decodes to no bitmap, and the editor must
        // finish itself.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        assertTrue(open(Uri.fromFile(broken)).isFinishing());
    }

    @Test
    public void noFaceGivesTwoDefaultOvalsThatDragBySideOrWhole() throws Exception {
        // With no face found, the ovals are fixed fractions of the 320 px width: 32 to 144 is 10%
        // to 45%, and 192 to 288 is 60% to 90%.
        EditorView editor = open(photo(400, 300, 0)).editorView;
        CropRect left = editor.cropRects.get(0), right = editor.cropRects.get(1);
        assertEquals(32, left.left, 0.01f);
        assertEquals(144, left.right, 0.01f);
        assertEquals(192, right.left, 0.01f);
        assertEquals(288, right.right, 0.01f);

        // middle is half-way down the left oval, so the first drag grabs its left edge. The second
        // drag, at x 240, lands inside the right oval and grabs all of it.
        float middle = (left.top + left.bottom) / 2;
        drag(editor, left.left, middle, 10, 4);
        // A side drag of (10, 4) moves only the left edge, from 32 to 42. The right edge stays at
        // 144 and the top stays at 24, the same top the right oval starts from (31 minus its 7 px
        // move).
        assertEquals(42, left.left, 0.01f);
        assertEquals(144, left.right, 0.01f);
        assertEquals(24, left.top, 0.01f);

        drag(editor, 240, middle, 5, 7);
        // The whole right oval moves by (5, 7): 192 to 197, 288 to 293, top 24 to 31 and bottom
        // 168 to 175, while the left oval stays at 42.
        assertEquals(197, right.left, 0.01f);
        assertEquals(293, right.right, 0.01f);
        assertEquals(31, right.top, 0.01f);
        assertEquals(175, right.bottom, 0.01f);
        assertEquals(42, left.left, 0.01f);
    }

    /** Stands in for the platform's native face detector: two faces, eyes 20 px apart. */
    @Implements(FaceDetector.class)
    public static class TwoFaces {
        @RealObject FaceDetector detector;

        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            // The faces are at (80, 100) and (240, 100) in whatever bitmap findFaces is handed,
            // regardless of its pixels.
            faces[0] = face(80, 100);
            faces[1] = face(240, 100);
            return 2;
        }

        private FaceDetector.Face face(float x, float y) {
            FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ClassParameter.from(FaceDetector.class, detector));
            // Face has no setters, so the midpoint and eye distance fields are written by
            // reflection.
            ReflectionHelpers.setField(face, "mMidPointX", x);
            ReflectionHelpers.setField(face, "mMidPointY", y);
            ReflectionHelpers.setField(face, "mEyesDist", 20f);
            return face;
        }
    }

    @Test
    @Config(shadows = TwoFaces.class)
    public void twoFacesCropThePhotoAroundThemWithAnOvalOnEach() throws Exception {
        EditorView editor = open(photo(400, 300, 0)).editorView;
        // The photo is 320 x 240 in the editor; the crop is x 40 to 280, y 60 to 240, scaled by 4/3.
        assertEquals(320, EditorView.image.getWidth());
        assertEquals(240, EditorView.image.getHeight());
        CropRect first = editor.cropRects.get(0), second = editor.cropRects.get(1);
        // Mapping back with x = 40 + v x 3/4, the first oval spans 60 to 100 and the second 220 to
        // 260. Each is its face's midpoint plus or minus the 20 px eye distance.
        assertEquals(80 / 3f, first.left, 0.01f);
        assertEquals(8, first.top, 0.01f);
        assertEquals(80, first.right, 0.01f);
        assertEquals(240, second.left, 0.01f);
        assertEquals(880 / 3f, second.right, 0.01f);
    }

    @Test
    public void swapPlacesEachFaceAtTheOtherOvalThenExchangesThem() throws Exception {
        ScreenEditing editing = open(photo(400, 300, 0));
        // From Android N on, a world-writable preferences file throws.
        editing.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        EditorView editor = editing.editorView;
        CropRect left = editor.cropRects.get(0), right = editor.cropRects.get(1);
        // After the first swap, face a has the right oval's width but is placed at the left oval's
        // top-left, and b the other way round.
        editing.findViewById(R.id.swap).performClick();
        FaceItem a = editor.faces.get(0), b = editor.faces.get(1);
        assertEquals(right.width(), a.bitmap.getWidth());
        assertEquals(left.left + a.bitmap.getWidth() / 2f, a.centerX, 0.01f);
        assertEquals(left.top + a.bitmap.getHeight() / 2f, a.centerY, 0.01f);
        assertEquals(left.width(), b.bitmap.getWidth());
        assertEquals(right.left + b.bitmap.getWidth() / 2f, b.centerX, 0.01f);
        // Swap also enters edit mode. The rotation seekbar shows, the rotation button becomes
        // clickable with the rotate image, help screen 2 opens, and the helpscreen preference
        // records that help was shown.
        assertTrue(editor.isEditMode());
        assertEquals(View.VISIBLE, editing.findViewById(R.id.customseekbar).getVisibility());
        View rotation = editing.findViewById(R.id.rotation);
        assertTrue(rotation.isClickable());
        assertEquals(R.drawable.rotate, shadowOf(rotation.getBackground()).getCreatedFromResId());
        nextHelp(editing, HelpScreens.SCREEN_2);
        assertTrue(editing.getSharedPreferences("helpscreen", Context.MODE_PRIVATE)
                .getBoolean("shown", false));

        Bitmap first = a.bitmap, second = b.bitmap;
        // A second swap gives each face a new bitmap made from the other's, and help does not open
        // again.
        editing.findViewById(R.id.swap).performClick();
        assertSame(second, shadowOf(a.bitmap).getCreatedFromBitmap());
        assertSame(first, shadowOf(b.bitmap).getCreatedFromBitmap());
        assertNull(shadowOf(editing).getNextStartedActivity());
    }

    @Test
    public void flipMirrorsBothFacesThenOnlyTheSelectedOne() throws Exception {
        // Pressing flip before any swap creates the faces and mirrors both at once.
        ScreenEditing editing = openAndPress(R.id.flip);
        EditorView editor = editing.editorView;
        FaceItem a = editor.faces.get(0), b = editor.faces.get(1);
        assertTrue(mirrored(a.bitmap));
        assertTrue(mirrored(b.bitmap));
        nextHelp(editing, HelpScreens.SCREEN_2);

        Bitmap before = a.bitmap, other = b.bitmap;
        // Once faces exist, flip needs a selected face. Without one it only shows a toast and
        // keeps the same bitmap object.
        editing.findViewById(R.id.flip).performClick();
        assertEquals("Please select face by touching it", ShadowToast.getTextOfLatestToast());
        assertSame(before, a.bitmap);

        // Touching a face's centre selects it. The next flip mirrors only that face, from its
        // current bitmap, and b keeps its object.
        touch(editor, MotionEvent.ACTION_DOWN, a.centerX, a.centerY);
        editing.findViewById(R.id.flip).performClick();
        assertSame(before, shadowOf(a.bitmap).getCreatedFromBitmap());
        assertTrue(mirrored(a.bitmap));
        assertSame(other, b.bitmap);
    }

    @Test
    public void touchedFaceMovesWithinTheViewScalesAndTurns() throws Exception {
        ScreenEditing editing = openAndPress(R.id.swap);
        EditorView editor = editing.editorView;
        FaceItem a = editor.faces.get(0), b = editor.faces.get(1);
        float x = a.centerX, y = a.centerY;

        // A touch down on a selects it and deselects b, and a move shifts a's centre by the same
        // (10, 5).
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        assertTrue(a.selected);
        assertFalse(b.selected);
        touch(editor, MotionEvent.ACTION_MOVE, x + 10, y + 5);
        assertEquals(x + 10, a.centerX, 0.01f);
        assertEquals(y + 5, a.centerY, 0.01f);
        // A move far past the left edge stops the centre at x 0, keeping the face within the view.
        touch(editor, MotionEvent.ACTION_MOVE, x - 1000, y + 5);
        assertEquals(0, a.centerX, 0.01f);
        touch(editor, MotionEvent.ACTION_UP, x - 1000, y + 5);

        // The first finger goes down on a at its new place and the second joins 50 px to the
        // right. Spreading them to 400 and then 4000 px apart leaves scale at 2.0, the upper
        // limit, and b unscaled.
        touch(editor, MotionEvent.ACTION_DOWN, 0, y + 5);
        // The second finger's pointer index is packed into the action above
        // ACTION_POINTER_INDEX_SHIFT.
        editor.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, y + 5, 50));
        editor.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, y + 5, 400));
        editor.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, y + 5, 4000));
        assertEquals(2.0f, a.scale, 0.001f);
        assertEquals(1.0f, b.scale, 0.001f);

        ((SeekBar) editing.findViewById(R.id.customseekbar)).setProgress(120);
        // Progress 120 turns only the selected face, to 30 degrees.
        assertEquals(30, a.rotation, 0.01f);
        assertEquals(0, b.rotation, 0.01f);
    }

    @Test
    public void touchingNothingClearsTheSelection() throws Exception {
        ScreenEditing editing = openAndPress(R.id.swap);
        EditorView editor = editing.editorView;
        FaceItem a = editor.faces.get(0);
        touch(editor, MotionEvent.ACTION_DOWN, a.centerX, a.centerY);
        // The point (5, 370) hits no face, so the touch clears a's selection and getSelectedFace
        // returns -1.
        touch(editor, MotionEvent.ACTION_DOWN, 5, 370);
        assertFalse(a.selected);
        assertEquals(-1, editor.getSelectedFace());

        SeekBar seekBar = (SeekBar) editing.findViewById(R.id.customseekbar);
        // Starting a seekbar drag with nothing selected only shows a toast, and the later
        // setProgress(0) leaves a's rotation at 0.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        assertEquals("Please select face by touching it", ShadowToast.getTextOfLatestToast());
        seekBar.setProgress(0);
        assertEquals(0, a.rotation, 0.01f);
    }

    @Test
    public void doneRendersTheResultAndOpensTheResultScreen() throws Exception {
        // A portrait photo fills the 320 px width and is taller than the 376 px view.
        ScreenEditing editing = open(photo(300, 400, 0));
        // Done cuts both the result and EditorView.image to the 320 x 376 view. The 300 x 400
        // photo is about 427 px tall at 320 px wide, so roughly 51 px are cut off.
        editing.findViewById(R.id.done).performClick();
        assertEquals(320, ScreenEditing.resultBitmap.getWidth());
        assertEquals(376, ScreenEditing.resultBitmap.getHeight());
        assertEquals(320, EditorView.image.getWidth());
        assertEquals(376, EditorView.image.getHeight());
        // Done then starts the result screen and finishes the editor.
        assertEquals(FinalScreen.class.getName(),
                shadowOf(editing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editing.isFinishing());
    }
}
