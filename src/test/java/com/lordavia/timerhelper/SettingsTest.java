/*
 * Covers SettingActivity, reached through MainActivity's settings button. Its two switches and its
 * ring-length choice are stored as ints in the "CountDown" preferences and shown again by a new
 * instance. Its other rows start the sound picker or view intents. The screen-on setting is seen
 * through the newest wake lock, which the tests tie to MainActivity's lifecycle through
 * controller.
 */
package com.lordavia.timerhelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lordavia.timerhelper.activity.MainActivity;
import com.lordavia.timerhelper.activity.SettingActivity;
import com.lordavia.timerhelper.activity.SoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * The app's own preferences file, separate from the default preferences that PromptTest reads.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CountDown", Context.MODE_PRIVATE);
    }

    private SettingActivity openSettings() {
        MainActivity main = launch();
        main.findViewById(R.id.setting).performClick();
        // The settings button's start is only recorded, so the test builds SettingActivity from
        // that intent and idles until its setup has run.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        idle();
        return settings.get();
    }

    /**
     * Returns the uri that the last tapped row started a view intent for.
     */
    private static String started(SettingActivity settings) {
        return shadowOf(settings).getNextStartedActivity().getDataString();
    }

    @Test
    public void switchesAndRingDurationAreStoredAndShown() {
        SettingActivity settings = openSettings();
        SwitchCompat screenOn = (SwitchCompat) settings.findViewById(R.id.switch_screen_on);
        SwitchCompat shake = (SwitchCompat) settings.findViewById(R.id.switch_shake);
        // Both switches start checked.
        assertTrue(screenOn.isChecked() && shake.isChecked());
        PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
        // Here controller drives MainActivity; with screen-on checked, its wake lock survives a
        // pause and is released on destroy.
        controller.pause().resume().pause();
        assertTrue("kept on behind other screens", screen.isHeld());
        controller.stop().destroy();
        assertFalse("let go once the main screen is destroyed", screen.isHeld());
        // The ring length defaults to one minute.
        assertEquals("1 minute", text(settings.getWindow().getDecorView(), R.id.show_auto_minute));

        screenOn.performClick();
        shake.performClick();
        // Each switch stores 0 when turned off; the default of 1 in the lookup makes an unwritten
        // key fail the check.
        assertEquals(0, prefs().getInt("screen_on", 1));
        assertEquals(0, prefs().getInt("shake", 1));

        settings.findViewById(R.id.auto_silence).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView();
        assertEquals(4, rows.getCount());
        // Row 2 of the four-row popup stands for 5 minutes: tapping it stores 5 in show_minute,
        // shows "5 minutes" and closes the popup.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals(5, prefs().getInt("show_minute", 1));
        assertEquals("5 minutes", text(settings.getWindow().getDecorView(), R.id.show_auto_minute));
        assertFalse(popup.isShowing());

        // A fresh instance reads the stored values back, so the switch that was turned off and the
        // 5-minute choice persist.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_screen_on)).isChecked());
        assertEquals("5 minutes", text(again.getWindow().getDecorView(), R.id.show_auto_minute));
    }

    @Test
    public void rowsOpenTheSoundPickerTheStoreAndTheWeb() {
        // Registers an activity that takes market view intents, so the store rows have an app that
        // can resolve them.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        HostApplication.install(RuntimeEnvironment.getApplication(), store, market);

        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tv_alarm_sound).performClick();
        assertEquals(SoundActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_sound).performClick();
        assertEquals(SoundActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The coupon row opens a web page, while the pro and more-apps rows open market uris.
        settings.findViewById(R.id.tv_coupon_code).performClick();
        assertEquals("http://timer-helper.example/", started(settings));
        settings.findViewById(R.id.tv_down_pro).performClick();
        assertEquals("market://details?id=com.lordavia.pro.timer", started(settings));
        settings.findViewById(R.id.tv_get_more).performClick();
        assertEquals("market://search?q=pub:ExamplePublisher", started(settings));

        // The back arrow finishes SettingActivity and sets MainActivity.backToMainTime to 1.
        settings.findViewById(R.id.iv_setting_back).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(1, MainActivity.backToMainTime);
    }
}
