/*
 * Converts between second counts, millisecond durations and display strings for timers, and turns
 * a duration into an alarm at a wall-clock time. The localized convertStrTimeToLong reads text in
 * the format that formatTime(Context, long) writes, using the same hour, minute and second
 * resource labels. setClock relies on that parser to find how far ahead to set the alarm.
 */
package com.lordavia.timerhelper.utils;

import android.content.Context;

import com.lordavia.timerhelper.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计时和倒计时工具类
 */
public class TimerUtil {
	/**
	 * 显示耗时时间格式化并且设置闹钟
	 */
	public static void setClock(Context context, String showTime, int clockId,
			String tips) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

		long showTimeMillis = convertStrTimeToLong(context, showTime);
		long nowTime = System.currentTimeMillis();
		// The alarm's time of day is now plus the duration. Only HH:mm:ss is kept, so 23:50:00
		// plus 15 minutes gives 00:05:00 and the date is dropped.
		long alarmTime = nowTime + showTimeMillis;

		String alarmTimeStr = formatter.format(new Date(alarmTime));

		// The formatted time is split back into hour, minute and second for AlarmUtil; nothing is
		// set for an empty string.
		if (showTime != null && showTime.length() > 0) {
			String[] temp = alarmTimeStr.split(":");
			AlarmUtil.setAlarm(context, Integer.parseInt(temp[0]),
					Integer.parseInt(temp[1]), Integer.parseInt(temp[2]),
					clockId, tips);
		}
	}

	public static String getAlarmFormatTime(Context context, long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		// If the literal contains none of the labels, the parse yields 0 and the input time is
		// formatted unchanged.
		long showTimeMillis = convertStrTimeToLong(context, "5min ");
		long alarmTime = time + showTimeMillis;

		String alarmTimeStr = formatter.format(new Date(alarmTime));
		return alarmTimeStr;
	}
	
	public static String getCurFormatTime(Context context, long nowTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

		String alarmTimeStr = formatter.format(new Date(nowTime));
		return alarmTimeStr;
	}

	/**
	 * 格式化秒为正计时
	 */
	public static String formatTime(Context context, long time) {
		long second = time;
		long minute = 0;
		long hour = 0;
		// Example: 3725 seconds gives minute 62 and second 5, then hour 1 and minute 2.
		if (time >= 60) {
			minute = time / 60;
			second = time % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		// Zero parts are dropped: 3725 gives "01" plus the hour label, " 02" plus the minute
		// label, then " 05" plus the second label, and 0 gives an empty string.
		String formatTime = (hour == 0 ? "" : getTwoLength(hour)
				+ context.getString(R.string.hour) + " ")
				+ (minute == 0 ? "" : getTwoLength(minute)
						+ context.getString(R.string.minute) + " ")
				+ (second == 0 ? "" : getTwoLength(second)
						+ context.getString(R.string.second));
		return formatTime;
	}

	/**
	 * 计时显示的简略格式
	 */
	public static String formatTime(long time) {
		long second = time;
		long minute = 0;
		long hour = 0;
		if (time >= 60) {
			minute = time / 60;
			second = time % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		// All three parts always appear, so 3725 gives "01:02:05" and 0 gives "00:00:00"; hours
		// above 99 print in full.
		String formatTime = getTwoLength(hour) + ":" + getTwoLength(minute)
				+ ":" + getTwoLength(second);

		return formatTime;
	}

	/**
	 * 判断是否小于两位，是则加零
	 */
	public static String getTwoLength(long data) {
		// Pads only one-digit values: 7 gives "07", while 123 stays "123".
		return data < 10 ? "0" + data : data + "";
	}

	/**
	 * 字符串转换为毫秒
	 */
	public static long convertStrTimeToLong(String strTime) {
		long longTime = 0;
		String[] timeArry = strTime.split(":");

		// Expects exactly H:M:S; "01:30:00" gives 3,600,000 + 1,800,000 = 5,400,000 ms.
		longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60
				+ Integer.parseInt(timeArry[1]) * 1000 * 60
				+ Integer.parseInt(timeArry[2]) * 1000;

		return longTime;
	}

	/**
	 * 字符串转换为毫秒，国际化
	 */
	public static long convertStrTimeToLong(Context context, String strTime) {
		long longTime = 0;
		String sHour = context.getString(R.string.hour);
		String sMinute = context.getString(R.string.minute);
		String sSecond = context.getString(R.string.second);

		// Labels followed by a space become colons and the second label is removed: with labels H,
		// M and S, "01H 02M 03S" becomes "01:02:03".
		String[] timeArry = strTime.replace(sHour + " ", ":").replace(sMinute + " ", ":")
				.replace(sSecond, "").split(":");
		if (timeArry.length == 1) {
			// One part: the unit is picked from the labels in the original text, seconds first, so
			// "05S" gives 5,000 ms; with no label the result stays 0.
			if (strTime.contains(sSecond)) {
				longTime = Integer.parseInt(timeArry[0]) * 1000;
			} else if (strTime.contains(sMinute)) {
				longTime = Integer.parseInt(timeArry[0]) * 1000 * 60;
			} else if (strTime.contains(sHour)) {
				longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60;
			}
		} else if (timeArry.length == 2) {
			// Two parts: the pair of labels present decides the units, so "02M 03S" gives 123,000
			// ms.
			if (strTime.contains(sHour) && strTime.contains(sSecond)) {
				longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60
						+ Integer.parseInt(timeArry[1]) * 1000;
			} else if (strTime.contains(sMinute) && strTime.contains(sSecond)) {
				longTime = Integer.parseInt(timeArry[0]) * 1000 * 60
						+ Integer.parseInt(timeArry[1]) * 1000;
			} else if (strTime.contains(sHour) && strTime.contains(sMinute)) {
				longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60
						+ Integer.parseInt(timeArry[1]) * 1000 * 60;
			}
		} else if (timeArry.length == 3) {
			// Three parts are read as hours, minutes and seconds whatever the labels.
			longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60
					+ Integer.parseInt(timeArry[1]) * 1000 * 60
					+ Integer.parseInt(timeArry[2]) * 1000;
		}
		return longTime;
	}
	
}
