/*
 * Schedules and cancels exact wake-up broadcasts to LoongggAlarmReceiver, one per clock id, each
 * carrying the id, the tip text and the formatted ring time as extras. The PendingIntent's request
 * code is the clock id and its intent differs only by action. setAlarm and cancelAlarm therefore
 * reach the same alarm when they are given the same id and action.
 */
package com.lordavia.timerhelper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lordavia.timerhelper.receiver.LoongggAlarmReceiver;

import java.util.Calendar;

/**
 * 闹钟工具类：闹钟到点时广播给LoongggAlarmReceiver
 */
public class AlarmUtil {
    public static final String ALARM_ACTION = "com.loonggg.alarm.clock";

    /**
     * Sets the alarm for clockId at the next hour:minute:second of the day, tomorrow when that
     * time has passed today. A new alarm for the same clockId replaces the old one.
     */
    public static void setAlarm(Context context, int hour, int minute, int second, int clockId, String tips) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        // The equal case also moves on. Set at exactly 09:30:00 for 09:30:00, or at 10:00 for
        // 09:30:00, the alarm rings at 09:30:00 the next day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = alarmIntent(context, ALARM_ACTION);
        intent.putExtra("id", clockId);
        intent.putExtra("msg", tips);
        intent.putExtra("showTime", TimerUtil.getCurFormatTime(context, calendar.getTimeInMillis()));
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. The platform
        // matches on the request code and on the intent's action and component, not on its extras.
        PendingIntent sender = PendingIntent.getBroadcast(context, clockId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    public static void cancelAlarm(Context context, String action, int id) {
        PendingIntent pi = PendingIntent.getBroadcast(context, id, alarmIntent(context, action), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        pi.cancel();
    }

    private static Intent alarmIntent(Context context, String action) {
        Intent intent = new Intent(context, LoongggAlarmReceiver.class);
        intent.setAction(action);
        return intent;
    }
}
