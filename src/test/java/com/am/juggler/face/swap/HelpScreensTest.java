/*
 * Tests HelpScreens, which is started with an int option extra and shows a dialog whose parent
 * view has the matching help drawable as its background. Every way of closing that dialog must
 * also finish the activity. show() keeps the activity in a field so the tests can check it after
 * the dialog is gone.
 */
package com.am.juggler.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The help dialog that the editor opens over itself. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    private HelpScreens help;

    private Dialog show(int option) {
        help = Robolectric.buildActivity(HelpScreens.class, new Intent().putExtra("option", option))
                .setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(help.isFinishing());
        return dialog;
    }

    private static int image(Dialog dialog) {
        // getCreatedFromResId tells which drawable resource the background was built from.
        return shadowOf(dialog.findViewById(R.id.parent).getBackground()).getCreatedFromResId();
    }

    @Test
    public void dialogShowsTheChosenImageAndClosesWithItsButton() {
        Dialog dialog = show(HelpScreens.SCREEN_2);
        assertEquals(R.drawable.helping_screen_2, image(dialog));
        dialog.findViewById(R.id.cancelbtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(help.isFinishing());
    }

    @Test
    public void cancellingOrBackAlsoCloses() {
        Dialog dialog = show(HelpScreens.SCREEN_1);
        assertEquals(R.drawable.helping_screen_1, image(dialog));
        dialog.cancel();
        // cancel() delivers its listener call through a message, so the main looper must run
        // before the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());

        dialog = show(HelpScreens.SCREEN_1);
        // Back on the activity dismisses the dialog as well as finishing.
        help.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(help.isFinishing());
    }
}
