/*
 * Full-screen alarm for one saved timer, chosen by the "id" intent extra. onCreate loads that
 * timer's record through SavedFilesDao and shows its begin time and message. Unless the record's
 * timer state is 3, it rings: optional vibration, a looping sound file, and a background thread
 * that counts seconds up to the "show_minute" preference, then silences the alarm and finishes.
 * The volatile isStopFlag is shared by that thread, the buttons and onDestroy. Each stop of
 * mediaPlayer runs while synchronized on the activity. The buttons update the record and open
 * MainActivity.
 */
package com.lordavia.timerhelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.bean.SavedFiles;
import com.lordavia.timerhelper.constant.DataAnalyticsConstant;
import com.lordavia.timerhelper.db.CountDownDBHelper;
import com.lordavia.timerhelper.db.dao.SavedFilesDao;
import com.lordavia.timerhelper.service.DataAnalyticsService;
import com.lordavia.timerhelper.utils.ActivityCollector;
import com.lordavia.timerhelper.utils.AlarmUtil;
import com.lordavia.timerhelper.utils.StorageUtils;
import com.lordavia.timerhelper.utils.TimerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ClockActivity extends Activity implements View.OnClickListener {
    /**
     * Name of the preferences file read for the shake, show_minute and alarm_path settings.
     */
    public static final String DATABASE = "CountDown";
    private TextView tvAlarmTitle, tvAlarmMessage;
    private Button btnClose, btnAlarmLater,btnCancel;
    private SharedPreferences sp;
    private Vibrator vibrator;
    private long flagTime;
    // 定义一个变量，来标识是否退出
    private volatile boolean isStopFlag;
    private String message;
    /**
     * Value of the "shake" preference: 1, the default, turns vibration on, and later decides
     * whether the vibrator is cancelled.
     */
    private int flag;
    private int clockId;
    private int showMinute;
    private MediaPlayer mediaPlayer;
    private SavedFilesDao mSavedFilesDao;
    private File mDefaultAlarmFile;

    private PowerManager pm;
    private PowerManager.WakeLock mWakelock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ActivityCollector.addActivity(this);
        Log.d("ClockActivity", "=========onCreate");
        pm = ( PowerManager )this.getSystemService( Context.POWER_SERVICE );
        // Acquiring this lock turns the screen on; it is held only between onResume and onPause.
        mWakelock =this.pm.newWakeLock( PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "SimpleTimer" );

        sp = getSharedPreferences(DATABASE, MODE_PRIVATE);
        mDefaultAlarmFile = new File(StorageUtils.getDefaultAlarmPath(this));
        tvAlarmTitle = ( TextView ) findViewById(R.id.dialog_title);
        tvAlarmMessage = ( TextView ) findViewById(R.id.dialog_message);
        btnClose = (Button) findViewById(R.id.close_alarm);
        btnAlarmLater = (Button) findViewById(R.id.alarm_later);
        btnCancel = (Button) findViewById(R.id.cancel);
        flag = sp.getInt("shake", 1);
        showMinute = sp.getInt("show_minute", 1);
        // Ring limit in seconds, compared with the thread's tick count: the default show_minute of
        // 1 gives 60.
        flagTime = showMinute * 60;
        mSavedFilesDao = new SavedFilesDao(CountDownDBHelper.getInstance(this));

        btnClose.setOnClickListener(this);
        btnAlarmLater.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // A missing "id" extra gives 0.
        clockId = getIntent().getIntExtra("id", 0);
        SavedFiles savedFiles = mSavedFilesDao.queryByClockId(clockId);
        message = savedFiles.getMsg();
        // State 3 is what the later button writes. For such a record only the cancel button shows,
        // and the alarm does not ring again here.
        if(savedFiles.getTimerState() == 3){
            btnCancel.setVisibility(View.VISIBLE);
            btnAlarmLater.setVisibility(View.GONE);
        }else{
            btnCancel.setVisibility(View.GONE);
            btnAlarmLater.setVisibility(View.VISIBLE);
        }

        String showTime = mSavedFilesDao.queryByClockId(clockId).getBeginTime();
        tvAlarmTitle.setText(getString(R.string.default_msg) + "-" + showTime);
        tvAlarmMessage.setText(message);
        if(savedFiles.getTimerState() != 3) {
           showAlarm(flag,clockId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataAnalyticsService.getInstance ().screenView(DataAnalyticsConstant.GA_SCREENVIEW_CLOCKACTIVITY);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("ClockActivity", "=========onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ClockActivity", "=========onResume");
        Log.d("ClockActivity", "===========clockId:" + clockId);
        mWakelock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakelock.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed so back cannot dismiss the alarm; only key repeats
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示闹钟
     *
     * @param flag 是否震动
     */
    private void showAlarm(int flag,int clockId) {
        // Without a saved path, the default alarm file in storage is used.
        String alarmPath = sp.getString("alarm_path", mDefaultAlarmFile.getPath());
        if (flag == 1) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Timings in milliseconds: wait 100, vibrate 10, wait 100, vibrate 600. Repeat index 0
            // loops the pattern until cancel().
            long[] pattern = {100, 10, 100, 600};
            vibrator.vibrate(pattern, 0);
        }
        long afterMillis = System.currentTimeMillis();
        mediaPlayer = new MediaPlayer();

        SavedFiles savedFiles = mSavedFilesDao.queryByClockId(clockId);
        // Registers a further clock through TimerUtil with the label "5min " and the record's
        // message. The ring start time is stored on the record as afterMillis.
        TimerUtil.setClock(this, 5 + "min ", clockId, savedFiles.getMsg());
        savedFiles.setAfterMillis(afterMillis);
        mSavedFilesDao.update(savedFiles);
        // Counts one tick per second until isStopFlag is set, either on reaching flagTime or by a
        // button or onDestroy. The loop only ends with the flag set, so the cleanup below runs and
        // calls finish(); after a button press, this closes the screen within about a second.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = 0;
                while (!isStopFlag) {
                    time += 1;
                    Log.d("=========", "========time:" + time);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // With show_minute 2, flagTime is 120, so the flag is raised on the 120th
                    // tick, about two minutes after ringing starts.
                    if (time == flagTime) {
                        isStopFlag = true;
                    }
                }
                if (isStopFlag) {
                    // Locked on the activity so this stop-and-release cannot interleave with the
                    // one in onClick or onDestroy; nulling the field makes those checks skip it.
                    synchronized (ClockActivity.this) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            Log.d("=========", "========stop");
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    if (flag == 1) {
                        vibrator.cancel();
                    }
                    finish();
                }
            }
        }).start();
        // 读取铃声文件
        if (alarmPath != null) {
            // Preparation runs asynchronously, and onPrepared starts looping playback. An
            // unreadable file only logs, leaving vibration and the counter running.
            try (FileInputStream fis = new FileInputStream(new File(alarmPath))) {
                mediaPlayer.setDataSource(fis.getFD());
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close and later both silence the alarm and raise isStopFlag, which also ends the counter
        // thread. The cancel button skips this and only reaches the MainActivity launch below.
        if (v.getId() == R.id.close_alarm || v.getId() == R.id.alarm_later) {
            isStopFlag = true;
            synchronized (this) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            if (flag == 1) {
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
        }
        if (v.getId() == R.id.close_alarm) {
            DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_CLOSE_ALARM, "");
            SavedFiles savedFiles = mSavedFilesDao.queryByClockId(clockId);
            // Closing resets the record to state 0 with no paused time, then cancels the AlarmUtil
            // alarm for this clock id.
            savedFiles.setTimerState(0);
            //并且刚好点了关闭闹钟
            savedFiles.setTotalPauseMillis(0);
            mSavedFilesDao.update(savedFiles);
            //及时取消闹钟
            AlarmUtil.cancelAlarm(this, AlarmUtil.ALARM_ACTION, clockId);

        }
        if (v.getId() == R.id.alarm_later) {
            DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_ALARM_AFTER_FIVE_MINUTES, "");

            // Later registers another 5-minute clock and marks the record with state 3, so a
            // reopened screen shows only cancel. It also stamps afterMillis with the current time.
            TimerUtil.setClock(this, 5 + "min ", clockId, message);
            long afterMillis = System.currentTimeMillis();
            SavedFiles savedFiles = mSavedFilesDao.queryByClockId(clockId);
            savedFiles.setTimerState(3);
            savedFiles.setTotalPauseMillis(0);
            savedFiles.setAfterMillis(afterMillis);
            mSavedFilesDao.update(savedFiles);
        }
        // Each button ends here. This does not finish the activity; while ringing, the counter
        // thread does that once isStopFlag is set.
        Intent intentHome = new Intent(this, MainActivity.class);
        startActivity(intentHome);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ClockActivity", "=========onDestroy");
        // Stops the counting thread when the activity is destroyed while it is still ringing, and
        // releases the player whether or not it got as far as playing.
        isStopFlag = true;
        synchronized (this) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // vibrator is assigned only when ringing started, hence the null check even when flag is
        // 1.
        if (flag == 1) {
            if (vibrator != null) {
                vibrator.cancel();
            }
        }
        // Pairs with ActivityCollector.addActivity in onCreate.
        ActivityCollector.removeActivity(this);
    }

}
