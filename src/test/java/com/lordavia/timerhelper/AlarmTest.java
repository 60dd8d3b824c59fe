/*
 * Runs row 0's timer to its end under Robolectric and checks the ringing screen. Setup writes a
 * sound file, stores its path and the shake flag in the "CountDown" preferences, launches
 * MainActivity and starts the timer through the options dialog. ring moves the clock on 15
 * minutes, fires the scheduled alarm and opens the ClockActivity that the receiver started. The
 * two tests then snooze or close that screen and check the saved timer state, the scheduled
 * alarms, the media player and the vibrator.
 */
package com.lordavia.timerhelper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.lordavia.timerhelper.activity.ClockActivity;
import com.lordavia.timerhelper.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm rings: from the alarm's own PendingIntent through LoongggAlarmReceiver to
 * ClockActivity, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppTest {
    private Context app;
    private MainActivity main;

    @Before
    public void soundAndStartedTimer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File sound = new File(app.getFilesDir(), "bell.ogg");
        try (FileOutputStream out = new FileOutputStream(sound)) {
            out.write(new byte[64]);
        }
        // The provider gives any data source, this file included, a 1000 ms duration and no
        // preparation delay, so the shadowed player can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // commit writes synchronously, so the values are stored before launch.
        app.getSharedPreferences("CountDown", Context.MODE_PRIVATE).edit()
                .putString("alarm_path", sound.getPath()).putInt("shake", 1).commit();
        main = launch();
        option(main, 0, R.id.start_timer);
    }

    /** Lets the set alarm go off and opens the screen the receiver starts. */
    private ActivityController<ClockActivity> ring() {
        // The alarm is taken before the clock moves, then fired by hand once 15 minutes have
        // passed.
        ScheduledAlarm alarm = alarms(app).peekNextScheduledAlarm();
        passSeconds(15 * 60);
        alarms(app).fireAlarm(alarm);
        idle();
        // The receiver has already stored state 4 for clock 0 by the time the screen is opened.
        assertEquals(4, MainActivity.mSavedFilesDao.queryByClockId(0).getTimerState());
        return open(ClockActivity.class);
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type) {
        // Takes the oldest activity start not yet read, and fails unless it is of the expected
        // class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the create, start and resume steps with the started intent, so the screen
        // reads the same extras.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    private static String title(ClockActivity clock) {
        return text(clock.getWindow().getDecorView(), R.id.dialog_title);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void ringsWithSoundAndVibrationThenSnoozesFiveMinutes() {
        ActivityController<ClockActivity> controller = ring();
        ClockActivity clock = controller.get();
        // Title and message come from row 0 of a fresh install, the 15-minute timer with its
        // remark.
        assertEquals("Timer-15min ", title(clock));
        assertEquals("Face mask", text(clock.getWindow().getDecorView(), R.id.dialog_message));
        // mediaPlayer is a private field, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(clock, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(vibrating());

        long now = ShadowSystem.currentTimeMillis();
        clock.findViewById(R.id.alarm_later).performClick();
        assertFalse(vibrating());
        assertEquals(3, MainActivity.mSavedFilesDao.queryByClockId(0).getTimerState());
        // Snooze schedules the next alarm 5 minutes on; a 1000 ms tolerance is allowed.
        assertEquals(now + 5 * 60 * 1000, alarms(app).peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        MainActivity again = open(MainActivity.class).get();
        controller.destroy();

        ListView list = (ListView) again.findViewById(R.id.listview_timer_task);
        // Tapping the snoozed row opens the clock screen again, this time in its snoozed form.
        list.performItemClick(row(again, 0), 0, 0);
        ActivityController<ClockActivity> snoozed = open(ClockActivity.class);
        assertEquals(View.VISIBLE, snoozed.get().findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, snoozed.get().findViewById(R.id.alarm_later).getVisibility());
        assertFalse(vibrating());
        snoozed.destroy();
    }

    @Test
    public void withoutShakeItRingsStillAndCloseSetsTheRowIdle() {
        // Overrides the setup's shake value before ring, so the alarm screen reads 0.
        app.getSharedPreferences("CountDown", Context.MODE_PRIVATE).edit().putInt("shake", 0).commit();
        ActivityController<ClockActivity> controller = ring();
        ClockActivity clock = controller.get();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(clock, "mediaPlayer")).isPlaying());
        assertFalse(vibrating());

        // Close, unlike snooze, leaves state 0, no scheduled alarm and no player.
        clock.findViewById(R.id.close_alarm).performClick();
        assertEquals(0, MainActivity.mSavedFilesDao.queryByClockId(0).getTimerState());
        assertTrue(alarms(app).getScheduledAlarms().isEmpty());
        assertNull(ReflectionHelpers.getField(clock, "mediaPlayer"));
        open(MainActivity.class);
        controller.destroy();
    }
}
