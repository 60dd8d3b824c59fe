/*
 * Checks the rate dialog that MainActivity shows on resume and the popup that the back key opens.
 * Both depend on the boolean KEY_IS_COMMENTED in the default shared preferences. Before rating,
 * the dialog appears and the popup offers rate or exit. Once a rate button sets the flag, the
 * dialog stays hidden on later launches, and the popup offers only exit or cancel.
 */
package com.lordavia.timerhelper;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.lordavia.timerhelper.activity.MainActivity;
import com.lordavia.timerhelper.view.DefaultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate prompt on resume and the exit popup of the back key. */
@RunWith(RobolectricTestRunner.class)
public class PromptTest extends AppTest {

    /**
     * The flag reads false until a rate button has been pressed.
     */
    private static boolean rated() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("KEY_IS_COMMENTED", false);
    }

    /**
     * Presses back, then returns the content view of the newest popup window, and fails unless
     * that popup is showing.
     */
    private static View back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void theRatePromptShowsWhileNotRatedAndGoNowOpensTheStore() {
        MainActivity activity = launch();
        passSeconds(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DefaultDialog && dialog.isShowing());
        assertEquals("Rate us", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        // The negative button closes the dialog and leaves the flag unset.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(rated());

        controller.pause().resume();
        passSeconds(1);
        assertFalse("shown once until the launcher is seen again", ShadowDialog.getLatestDialog().isShowing());

        // Calling showCommentDialog directly brings the dialog back so that its positive button
        // can be tested; that button sets the flag and starts a view intent at the app's store
        // page.
        activity.showCommentDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(rated());
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.timerhelper",
                shadowOf(activity).getNextStartedActivity().getDataString());
        controller.pause().stop().destroy();

        // After a full teardown and relaunch, the stored flag keeps the dialog from showing.
        launch();
        passSeconds(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOffersRateOrExitThenExitOrCancelOnceRated() {
        MainActivity activity = launch();
        View popup = back(activity);
        // Rating from the popup sets the flag and opens the store page, but leaves the activity
        // running.
        popup.findViewById(R.id.btn_gotorate).performClick();
        assertTrue(rated());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.lordavia.timerhelper"));
        assertFalse(activity.isFinishing());

        popup = back(activity);
        // Once the app is rated, the popup has no rate button, and its suretodelete view reads
        // "Exit the app" and serves as the exit button.
        assertNull(popup.findViewById(R.id.btn_gotorate));
        assertEquals("Exit the app", text(popup, R.id.suretodelete));
        // cancledelete closes the popup without finishing the activity.
        popup.findViewById(R.id.cancledelete).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(activity.isFinishing());

        back(activity).findViewById(R.id.suretodelete).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFromThePopupBeforeRating() {
        MainActivity activity = launch();
        // Before rating, btn_sureexit finishes the activity directly and leaves the flag unset.
        back(activity).findViewById(R.id.btn_sureexit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(rated());
    }
}
