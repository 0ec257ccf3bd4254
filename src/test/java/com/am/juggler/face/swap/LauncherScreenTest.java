/*
 * Tests the start screen reached the way Android's launcher reaches it. launch() asks the package
 * manager for this package's launch intent and builds whatever activity the manifest names, so a
 * manifest change shows up here. click() returns the intent a button starts, and PickMyImageTest
 * uses it too. The tests cover start, help, rate, and the offer wall shown when the interstitial
 * fails.
 */
package com.am.juggler.face.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: the launcher activity that the manifest names, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    /** Starts the activity that Android's launcher starts for this package. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component's class is loaded by name and checked to be an Activity; asSubclass throws
        // ClassCastException for anything else.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity returns null when the click started nothing, so callers that read
        // the result then fail.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startOpensThePicker() throws Exception {
        Activity launcher = launch();
        assertTrue(launcher instanceof LauncherScreen);
        assertEquals(PickMyImage.class.getName(),
                click(launcher, R.id.startbtn).getComponent().getClassName());
    }

    @Test
    public void helpOpensTwoSwipeablePages() throws Exception {
        Intent help = click(launch(), R.id.helpbtn);
        assertEquals(PageSwapActivity.class.getName(), help.getComponent().getClassName());
        // The help intent is fed into a real PageSwapActivity so its pager can be checked.
        Activity pages = Robolectric.buildActivity(PageSwapActivity.class, help).setup().get();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.awesomepager);
        assertEquals(2, pager.getAdapter().getCount());
        // After moving to page 1, both pages are attached, because ViewPager keeps one page on
        // each side of the current one.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void rateOpensTheStoreAndRemembersIt() throws Exception {
        Activity launcher = launch();
        // From Android N on, a world-writable preferences file throws.
        launcher.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        Intent store = click(launcher, R.id.ratebtn);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must carry this package's id.
        assertEquals(Uri.parse("market://details?id=com.am.juggler.face.swap"), store.getData());
        // Rating is remembered as rated = true in the rate preferences, read back through the
        // application.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("rate", Context.MODE_PRIVATE).getBoolean("rated", false));
    }

    @Test
    public void failedInterstitialShowsTheOfferWall() throws Exception {
        Activity launcher = launch();
        // Idling the main looper lets the interstitial's load attempt finish and fail. The failure
        // path then shows the offer wall as a dialog while the launcher stays open.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offerWall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offerWall.isShowing());
        assertEquals("Offer wall", shadowOf(offerWall).getTitle());
        assertFalse(launcher.isFinishing());
    }
}
