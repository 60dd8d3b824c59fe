/*
 * Two Robolectric tests pin down the duration text that TimerUtil writes and that both TimerUtil
 * and the picker parse back, and the alarms that TimerUtil.setClock schedules. The first test
 * checks that formatted durations round-trip to the same milliseconds through both parsers. The
 * second fixes the clock just before midnight, sets two alarms, cancels one by its id and checks
 * the one left.
 */
package com.lordavia.timerhelper;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.lordavia.pickerview.TimePickerView;
import com.lordavia.timerhelper.utils.AlarmUtil;
import com.lordavia.timerhelper.utils.TimerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the jobs rest on: the time text and its parsers, and when an alarm goes off. */
@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest extends AppTest {

    @Test
    public void timeTextRoundTripsThroughBothParsers() {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePickerView picker = new TimePickerView(activity, TimePickerView.Type.HOURS_MINS_SECOND);
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, each unit written two digits wide; zero
        // seconds gives an empty string.
        assertEquals("01hour 02min 05s", TimerUtil.formatTime(context, 3725));
        assertEquals("", TimerUtil.formatTime(context, 0));
        assertEquals(2 * 3600 * 1000, TimerUtil.convertStrTimeToLong(context, "2hour "));
        assertEquals(0, picker.convertStrTimeToLong(""));
        // The values cover seconds only, minutes only, mixed units, whole hours and the last
        // second of a day.
        for (long seconds : new long[]{5, 60, 65, 3600, 3605, 3660, 3725, 86399}) {
            String text = TimerUtil.formatTime(context, seconds);
            assertEquals(text, seconds * 1000, TimerUtil.convertStrTimeToLong(context, text));
            assertEquals(text, seconds * 1000, picker.convertStrTimeToLong(text));
        }
        // These texts use unpadded numbers with a trailing space, and both parsers must agree on
        // them.
        for (String seeded : new String[]{"15min ", "30min ", "40min ", "1hour ", "2hour "}) {
            assertEquals(seeded, TimerUtil.convertStrTimeToLong(context, seeded), picker.convertStrTimeToLong(seeded));
        }
    }

    @Test
    public void anAlarmPastTodaysTimeRingsTomorrowAndIsCancelledByItsClockId() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar evening = Calendar.getInstance();
        evening.setTimeInMillis(ShadowSystem.currentTimeMillis());
        evening.set(Calendar.HOUR_OF_DAY, 23);
        evening.set(Calendar.MINUTE, 50);
        evening.set(Calendar.SECOND, 0);
        // If 23:50 has already passed today, the next day's 23:50 is used, so the clock is only
        // moved forward.
        if (evening.getTimeInMillis() < ShadowSystem.currentTimeMillis()) {
            evening.add(Calendar.DAY_OF_MONTH, 1);
        }
        SystemClock.setCurrentTimeMillis(evening.getTimeInMillis());
        long now = ShadowSystem.currentTimeMillis();

        // From 23:50, twenty minutes lands at 00:10 the next day, so the expected trigger is now
        // plus 1,200,000 ms.
        TimerUtil.setClock(context, "20min ", 7, "Tea");
        TimerUtil.setClock(context, "5min ", 8, "Egg");
        // Cancelling id 8 under this action leaves only the alarm with id 7.
        AlarmUtil.cancelAlarm(context, "com.loonggg.alarm.clock", 8);
        List<ScheduledAlarm> left = alarms(context).getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(now + 20 * 60 * 1000, left.get(0).getTriggerAtMs(), 1000);
    }
}
