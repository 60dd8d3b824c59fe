/*
 * Handles the alarm broadcast for a timer: it sets the saved row's state to 4 with zero total
 * pause, closes every open activity, and starts ClockActivity with the message, display time and
 * id taken from the broadcast.
 */
package com.lordavia.timerhelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordavia.timerhelper.activity.ClockActivity;
import com.lordavia.timerhelper.bean.SavedFiles;
import com.lordavia.timerhelper.db.CountDownDBHelper;
import com.lordavia.timerhelper.db.dao.SavedFilesDao;
import com.lordavia.timerhelper.utils.ActivityCollector;

/**
 * Description : 启动闹钟的广播接收者。触发时将所有界面关闭，并启动一个新界面显示信息
 */

public class LoongggAlarmReceiver extends BroadcastReceiver {
    private SavedFilesDao mSavedFilesDao;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LoongggAlarmReceiver", "==========AlarmReceiver");
        mSavedFilesDao = new SavedFilesDao(CountDownDBHelper.getInstance(context));

        String msg = intent.getStringExtra("msg");
        String showTime = intent.getStringExtra("showTime");
        // A missing id extra defaults to 0, which is then looked up like any other clockId.
        int id = intent.getIntExtra("id", 0);
        SavedFiles savedFiles = mSavedFilesDao.queryByClockId(id);
        savedFiles.setTimerState(4);
        savedFiles.setTotalPauseMillis(0);
        mSavedFilesDao.update(savedFiles);
        Log.d("LoongggAlarmReceiver", "===========clockId:" + id);
        ActivityCollector.finishAll();
        Intent i = new Intent(context, ClockActivity.class);
        i.putExtra("msg", msg);
        i.putExtra("showTime", showTime);
        i.putExtra("id", id);
        // A receiver's context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }
}
