/*
 * Checks the share targets, the ad banners and interstitial, analytics screen tracking, and how
 * home-key presses are counted. Sharing goes from MainActivity's share button to a
 * ShareDialogFragment whose grid starts a share activity; the test then builds that activity from
 * the recorded intent to see what it loads or launches. Without Play services the grid holds only
 * Twitter and Facebook, and the Google+ activity shows the Play services dialog instead. Several
 * checks read private fields by reflection, such as the tracker and the press counter.
 */
package com.lordavia.timerhelper;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.lordavia.timerhelper.activity.FacebookShareActivity;
import com.lordavia.timerhelper.activity.GooglePlusShareActivity;
import com.lordavia.timerhelper.activity.MainActivity;
import com.lordavia.timerhelper.activity.SettingActivity;
import com.lordavia.timerhelper.activity.SoundActivity;
import com.lordavia.timerhelper.activity.TwitterShareActivity;
import com.lordavia.timerhelper.service.DataAnalyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, ads, analytics and the home key. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {

    /** Opens the share dialog and taps one of its icons. */
    private static void share(MainActivity activity, int position) {
        // The fragment is found by its tag after idling; a tap must dismiss it, so a later lookup
        // by the same tag returns null.
        activity.findViewById(R.id.share).performClick();
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        GridView grid = (GridView) fragment.getDialog().findViewById(R.id.grid_view);
        assertEquals("Twitter and Facebook, no Google+ without Play services", 2, grid.getCount());
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment"));
    }

    /**
     * Takes the next activity start recorded on the application and checks that it targets the
     * given class.
     */
    private static Intent started(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void twitterOpensTheWebTweetPageOrTheTwitterApp() {
        MainActivity activity = launch();
        share(activity, 0);
        TwitterShareActivity twitter = Robolectric.buildActivity(TwitterShareActivity.class,
                started(TwitterShareActivity.class)).setup().get();
        // With no Twitter app installed, the share activity loads the web tweet page with the
        // store link and the app's description in its WebView.
        String url = shadowOf((WebView) twitter.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("https://twitter.com/intent/tweet?url=market://details?id=com.lordavia.timerhelper"
                + "&text=Timer Helper, a simple countdown timer", url);

        ComponentName app = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
        // Once an activity taking text/plain ACTION_SEND is installed, the same tap sends the
        // description and the store link, each followed by a newline, straight to that activity.
        HostApplication.install(RuntimeEnvironment.getApplication(), app, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        share(activity, 0);
        Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(app, tweet.getComponent());
        assertEquals("Timer Helper, a simple countdown timer\nmarket://details?id=com.lordavia.timerhelper\n",
                tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookOpensTheSdkShareDialog() {
        MainActivity activity = launch();
        share(activity, 1);
        FacebookShareActivity facebook = Robolectric.buildActivity(FacebookShareActivity.class,
                started(FacebookShareActivity.class)).setup().get();
        // FacebookShareActivity starts the SDK's FacebookActivity for a result, with the feed's
        // name and picture in the params bundle inside the method-arguments bundle.
        Intent fb = shadowOf(facebook).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", fb.getComponent().getClassName());
        Bundle feed = fb.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("Timer Helper, a simple countdown timer", feed.getString("name"));
        assertEquals("http://icons.example:8180/share/app_icon_free.png", feed.getString("picture"));
    }

    @Test
    public void googlePlusShowsThePlayServicesDialogWhereTheyAreMissing() {
        // GooglePlusShareActivity is built directly, since the grid offers no Google+ entry, and
        // it shows a dialog because Play services are absent.
        Robolectric.buildActivity(GooglePlusShareActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void bannersAndTheInterstitialAskForAdsAnalyticsTracksScreens() {
        MainActivity activity = launch();
        // The tracker is read from DataAnalyticsService's singleton by reflection; its "&cd" field
        // holds the last screen name sent.
        Tracker tracker = ReflectionHelpers.getField(DataAnalyticsService.getInstance(), "mTracker");
        assertEquals("主界面", tracker.get("&cd"));
        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.layout_ad);
        // Each banner is the first child of layout_ad and has started loading once its screen is
        // set up.
        assertTrue(((AdView) banner.getChildAt(0)).isLoading());

        activity.findViewById(R.id.ad).performClick();
        // The ad button starts no activity, because no interstitial has loaded in the test.
        assertNull("no interstitial has loaded", shadowOf(activity).getNextStartedActivity());

        // SettingActivity and SoundActivity each carry a banner; after both are opened, "&cd"
        // holds the screen name that SoundActivity sent last.
        for (Class<? extends android.app.Activity> screen : new Class[]{SettingActivity.class, SoundActivity.class}) {
            android.app.Activity opened = Robolectric.buildActivity(screen).setup().get();
            banner = (LinearLayout) opened.findViewById(R.id.layout_ad);
            assertTrue(((AdView) banner.getChildAt(0)).isLoading());
        }
        assertEquals("铃声界面", tracker.get("&cd"));
    }

    @Test
    public void homeWatcherCountsHomePresses() {
        MainActivity activity = launch();
        // Only the reason "homekey" on ACTION_CLOSE_SYSTEM_DIALOGS is counted: two "homekey"
        // broadcasts and one "recentapps" give pressHomeTime 2.
        for (String reason : new String[]{"homekey", "recentapps", "homekey"}) {
            activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        idle();
        assertEquals(2, (int) ReflectionHelpers.<Integer>getField(activity, "pressHomeTime"));
    }
}
