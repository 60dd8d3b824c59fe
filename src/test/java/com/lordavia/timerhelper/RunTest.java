/*
 * Exercises a timer's run states through start, pause, continue, cancel, delete and the restore on
 * a later launch. Each step is checked against the timerState of the stored record (observed as 0
 * idle, 1 running, 2 paused), the alarm scheduled with AlarmManager, and the row's time text as
 * the clock advances. A start schedules an alarm at the current time plus the time left, and a
 * pause or cancel removes it. The restore test relaunches after simulated time has passed to check
 * how running rows are rebuilt from their records.
 */
package com.lordavia.timerhelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.lordavia.timerhelper.activity.MainActivity;
import com.lordavia.timerhelper.service.NotificationService;
import com.lordavia.timerhelper.utils.TimerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunTest extends AppTest {

    /**
     * Reads the stored run state of the timer with the given clock id.
     */
    private static int state(int clockId) {
        return MainActivity.mSavedFilesDao.queryByClockId(clockId).getTimerState();
    }

    /**
     * Parses the row's shown time back to milliseconds through TimerUtil and divides by 1000, so
     * restored rows can be compared to the second.
     */
    private static long remaining(View row) {
        return TimerUtil.convertStrTimeToLong(row.getContext(), text(row, R.id.tv_show_time)) / 1000;
    }

    @Test
    public void startCountsDownSetsTheAlarmAndStartsTheNotification() {
        MainActivity activity = launch();
        long startedAt = ShadowSystem.currentTimeMillis();
        option(activity, 0, R.id.start_timer);
        View row = row(activity, 0);

        ScheduledAlarm alarm = alarms(activity).peekNextScheduledAlarm();
        // The alarm fires 15 min after the start, within 1 s of startedAt + 900000 ms.
        assertEquals(startedAt + 15 * 60 * 1000, alarm.getTriggerAtMs(), 1000);
        // The alarm's PendingIntent carries a broadcast with the timer's clock id and remark; the
        // fallback -1 would expose a missing id.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.loonggg.alarm.clock", fired.getAction());
        assertEquals(0, fired.getIntExtra("id", -1));
        assertEquals("Face mask", fired.getStringExtra("msg"));
        assertEquals(1, state(0));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_currentTime).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_after_time).getVisibility());

        // One minute later the row has counted down from "15min " to "14min ".
        passSeconds(60);
        assertEquals("14min ", text(row, R.id.tv_show_time));

        // The activity's start of NotificationService is only recorded; building the service from
        // that intent and running one command makes it post notification 1 with the ongoing flag.
        Intent service = startedService(NotificationService.class);
        Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(MainActivity.isServiceRunning);
    }

    @Test
    public void pauseKeepsTheRestContinueResumesCancelResets() {
        MainActivity activity = launch();
        View row = row(activity, 0);
        option(activity, 0, R.id.start_timer);
        passSeconds(60);
        option(activity, 0, R.id.pause_timer);
        // A pause after one minute stores state 2 with the remaining "14min " as stopTime, and
        // removes the alarm.
        assertEquals(2, state(0));
        assertEquals("14min ", MainActivity.mSavedFilesDao.queryByClockId(0).getStopTime());
        assertTrue(alarms(activity).getScheduledAlarms().isEmpty());
        // While the timer is paused, the row does not count down.
        passSeconds(30);
        assertEquals("14min ", text(row, R.id.tv_show_time));

        long resumedAt = ShadowSystem.currentTimeMillis();
        option(activity, 0, R.id.start_timer);
        // Continuing schedules the alarm from the paused remainder, 14 minutes, not from the
        // original 15.
        assertEquals(resumedAt + 14 * 60 * 1000, alarms(activity).peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        passSeconds(60);
        assertEquals("13min ", text(row, R.id.tv_show_time));

        // Cancel restores state 0 and the full "15min ", removes the alarm, and the row then stays
        // still.
        option(activity, 0, R.id.cancel_timer);
        assertEquals(0, state(0));
        assertEquals("15min ", text(row, R.id.tv_show_time));
        assertTrue(alarms(activity).getScheduledAlarms().isEmpty());
        passSeconds(60);
        assertEquals("15min ", text(row, R.id.tv_show_time));
    }

    @Test
    public void theRowIconStartsAndCancels() {
        MainActivity activity = launch();
        View row = row(activity, 1);
        // The row icon toggles the timer: on an idle timer it starts it with one alarm, and on a
        // running one it cancels it, restoring the full 30 minutes.
        row.findViewById(R.id.timer_img).performClick();
        assertEquals(1, state(1));
        assertEquals(1, alarms(activity).getScheduledAlarms().size());
        passSeconds(120);
        assertEquals("28min ", text(row, R.id.tv_show_time));

        row.findViewById(R.id.timer_img).performClick();
        assertEquals(0, state(1));
        assertEquals("30min ", text(row, R.id.tv_show_time));
        assertTrue(alarms(activity).getScheduledAlarms().isEmpty());
    }

    @Test
    public void deleteAsksThenRemovesTheRow() {
        MainActivity activity = launch();
        option(activity, 2, R.id.delete_timer);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete asks first through an AlertDialog; only its positive button removes the row and
        // the record, and a toast confirms the deletion.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.listview_timer_task);
        assertEquals(4, list.getCount());
        assertNull(MainActivity.mSavedFilesDao.queryByClockId(2));
        assertEquals("Timer deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewStartResetsExpiredRowsAndRestoresRunningOnes() {
        MainActivity activity = launch();
        option(activity, 0, R.id.start_timer);
        passSeconds(60);
        // Tearing down the activity while a timer runs leaves NotificationService started.
        controller.pause().stop().destroy();
        assertNotNull("leaving with a timer running keeps the service", startedService(NotificationService.class));

        // Another 15 minutes takes timer 0 past its end, so the next launch resets its row to
        // "15min " and state 0.
        passSeconds(15 * 60);
        MainActivity restored = launch();
        assertEquals("15min ", text(row(restored, 0), R.id.tv_show_time));
        assertEquals(0, state(0));

        // Timer 3 (one hour) runs 1 minute and then 15 more with no activity, so the relaunch
        // shows 60 − 1 − 15 = 44 minutes left, within a second, keeps state 1 and keeps counting
        // down.
        option(restored, 3, R.id.start_timer);
        passSeconds(60);
        controller.pause().stop().destroy();
        passSeconds(15 * 60);
        restored = launch();
        assertEquals(44 * 60, remaining(row(restored, 3)), 1);
        assertEquals(1, state(3));
        passSeconds(60);
        assertEquals(43 * 60, remaining(row(restored, 3)), 1);
    }
}
