/*
 * Shows each saved timer record as a list row with its remaining time, a round progress ring, its
 * start time and alarm time, and lets the row's button start a timer or reset it. Each row is
 * inflated once per position and cached, and getView restores its display from the record's state
 * and from the state stored in MainActivity.mSavedFilesDao. Running rows are driven by
 * CountDownTask objects kept in MainActivity.timers under each clock id. The adapter shares static
 * state in MainActivity: the DAO, the timers map, and the isFirstStarted and isServiceRunning
 * flags. startCountDown expects a task for the clock id to exist already in MainActivity.timers.
 */
package com.lordavia.timerhelper.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.lordavia.timerhelper.R;
import com.lordavia.timerhelper.activity.MainActivity;
import com.lordavia.timerhelper.bean.SavedFiles;
import com.lordavia.timerhelper.service.NotificationService;
import com.lordavia.timerhelper.utils.AlarmUtil;
import com.lordavia.timerhelper.utils.TimerUtil;
import com.lordavia.timerhelper.view.RoundProgressBar;

import io.github.erehmi.countdown.CountDownTask;
import io.github.erehmi.countdown.CountDownTimers;

import java.util.HashMap;
import java.util.List;

public class TasksListAdapter extends ArrayAdapter<SavedFiles> {
    private static final int[] COLORS = {
            0xFFCCCCCC, 0xFFFFFFFF
    };
    private Context mContext;
    /**
     * Same list handed to the ArrayAdapter superclass, so the positions used in getView and
     * onClick index the rows the list shows.
     */
    private List<SavedFiles> mDatas;
    /**
     * One intent is reused for every service start, so the "time" extra set in startCountDown
     * stays on it for later starts.
     */
    private Intent serviceIntent;
    /**
     * Cache of inflated rows keyed by list position; it takes the place of convertView recycling.
     */
    private HashMap<Integer, View> rowViews = new HashMap<>();

    public TasksListAdapter(Context mContext, List<SavedFiles> mDatas) {
        super(mContext, 0, mDatas);
        this.mContext = mContext;
        this.mDatas = mDatas;
        serviceIntent = new Intent(this.mContext, NotificationService.class);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("=========", "=======getView");
        final View rowView;
        final ViewHolder viewHolder;
        // convertView is ignored, and a position is bound only the first time it is seen. Later
        // calls return the cached row as it is, so changes to the record are shown only through
        // the countdown callbacks or the click handler.
        if (rowViews.get(position) == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            rowView = mInflater.inflate(R.layout.listview_timer_item, parent, false);

            viewHolder = new ViewHolder(rowView);
            rowViews.put(position, rowView);
            rowView.setTag(viewHolder);
            final SavedFiles savedFiles = mDatas.get(position);

            // Icon by state: 0 shows start, 2 shows pause, 3 or 4 shows start-later, and any other
            // value, including 1, shows stop.
            if (savedFiles.getTimerState() == 0) {
                viewHolder.startTimer.setImageResource(R.drawable.start_icon);
            } else if (savedFiles.getTimerState() == 2) {
                viewHolder.startTimer.setImageResource(R.drawable.pause_icon);
            } else if (savedFiles.getTimerState() == 3 || savedFiles.getTimerState() == 4) {
                Log.d("adapter", "========setImageResource-stop_icon");
                viewHolder.startTimer.setImageResource(R.drawable.start_later_icon);
            } else {
                viewHolder.startTimer.setImageResource(R.drawable.stop_icon);
            }
            viewHolder.remark.setText(savedFiles.getMsg());
            viewHolder.mSeekBar.setProgress(0);
            viewHolder.taskTime.setText(savedFiles.getBeginTime());

            final long afterMillis = savedFiles.getAfterMillis();
            // Now and the after-alarm time are both formatted and then parsed back through
            // TimerUtil, so they are compared in the same form. Alarm views are touched only while
            // that alarm time is still ahead; otherwise they keep their inflated visibility.
            long currentTimeLong = TimerUtil.convertStrTimeToLong(mContext, TimerUtil
                    .getCurFormatTime(mContext, System.currentTimeMillis()));
            long afterTimeLong = TimerUtil.convertStrTimeToLong(mContext, TimerUtil
                    .getAlarmFormatTime(mContext, afterMillis));
            if (currentTimeLong < afterTimeLong) {
                if (savedFiles.getTimerState() == 3 || savedFiles.getTimerState() == 4) {
                    Log.d("adapter", "========state:3 or 4");
                    viewHolder.alarmTime.setVisibility(View.VISIBLE);
                    viewHolder.alarmIcon.setVisibility(View.VISIBLE);
                    viewHolder.mClock.setVisibility(View.VISIBLE);
                    viewHolder.alarmTime.setText(TimerUtil.getAlarmFormatTime(mContext, afterMillis));
                } else {
                    // 如果有设置后台闹钟时，要清空
                    viewHolder.alarmTime.setVisibility(View.GONE);
                    viewHolder.alarmIcon.setVisibility(View.GONE);
                    viewHolder.mClock.setVisibility(View.GONE);
                }
            }

            long millis = TimerUtil.convertStrTimeToLong(mContext, savedFiles.getBeginTime());
            // Remaining time is the full duration minus the time since start, plus accumulated
            // pause. For example, a duration of 600000, a start 240000 ms ago and 60000 of pause
            // leave 420000.
            long millisUntilFinished = millis - (System.currentTimeMillis() - savedFiles
                    .getStartCurrentMillis()) + savedFiles.getTotalPauseMillis();
            // 第一次启动时，已到期的计时器（非定时模式下）重置为初始状态
            if (MainActivity.isFirstStarted && millisUntilFinished <= 0) {
                Log.d("adapter", "=========millis <= 0");
                // States 3 and 4 are left as they are, so only timers that are not scheduled are
                // reset to idle and saved.
                if (savedFiles.getTimerState() != 3 && savedFiles.getTimerState() != 4) {
                    viewHolder.startTimer.setImageResource(R.drawable.start_icon);
                    savedFiles.setTimerState(0);
                    savedFiles.setTotalPauseMillis(0);
                    MainActivity.mSavedFilesDao.update(savedFiles);
                }
            }

            // The DAO is queried again so the branch works from the stored state, including any
            // reset just saved above.
            SavedFiles files = MainActivity.mSavedFilesDao.queryByClockId(savedFiles.getClockId());
            if (files.getTimerState() == 1) {
                viewHolder.curTime.setVisibility(View.VISIBLE);
                viewHolder.curTime.setText(mContext.getString(R.string.start_time) + ":" + TimerUtil
                        .getCurFormatTime(mContext, savedFiles.getStartCurrentMillis()));
                viewHolder.taskTime.setText(TimerUtil.formatTime(mContext, millisUntilFinished /
                        1000));
                // The clock's task is cancelled before the countdown is restarted, so no earlier
                // countdown stays on it. The lookup must find a task, because its result is used
                // directly.
                cancelAll(savedFiles.getClockId());
                // Only the first running row bound after launch reschedules its alarm. Clearing
                // the flag also turns off the expiry reset above for every later row.
                if (MainActivity.isFirstStarted) {
                    Log.d("adapter", "==========重设闹钟");
                    TimerUtil.setClock(mContext, TimerUtil.formatTime(mContext,
                            millisUntilFinished / 1000), savedFiles.getClockId(),
                            savedFiles.getMsg());
                    MainActivity.isFirstStarted = false;
                }
                startCountDown(savedFiles.getClockId(), savedFiles, rowView,
                        millisUntilFinished);
            } else if (files.getTimerState() == 2) {
                Log.d("adapter", "==========stopTime:" + savedFiles.getStopTime());
                viewHolder.taskTime.setText(savedFiles.getStopTime());
                long stopTimeLong = TimerUtil.convertStrTimeToLong(mContext, savedFiles
                        .getStopTime());
                long beginTimeLong = TimerUtil.convertStrTimeToLong(mContext, savedFiles
                        .getBeginTime());
                // The paused progress is the stop time as a percentage of the full duration. For
                // example, 150000 of 600000 gives 25.
                int progress = (int) ((stopTimeLong * 100) / beginTimeLong);
                viewHolder.mSeekBar.setProgress(progress);
            } else {
                viewHolder.taskTime.setText(savedFiles.getBeginTime());
                viewHolder.mSeekBar.setProgress(0);
            }
        } else {
            rowView = rowViews.get(position);
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // The listener is set again on every call and captures this position and the cached row.
        // It therefore also acts on rows that were returned from the cache.
        viewHolder.startTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SavedFiles savedFiles = mDatas.get(position);
                // The decision uses the state stored in the DAO rather than the list copy, and
                // states 3 and 4 ignore the click.
                SavedFiles files = MainActivity.mSavedFilesDao.queryByClockId(savedFiles
                        .getClockId());
                if (files.getTimerState() != 3 && files.getTimerState() != 4) {
                    if (files.getTimerState() == 0) {        // 第一次启动
                        viewHolder.curTime.setText(mContext.getString(R.string.start_time) + ":" +
                                TimerUtil.getCurFormatTime(mContext, System.currentTimeMillis()));
                        // A fresh start counts down from the full begin time.
                        long millisUntilFinished = TimerUtil.convertStrTimeToLong(mContext,
                                savedFiles.getBeginTime());
                        Log.d("==========", "===========0-quick_to_start");
                        startCountDown(savedFiles.getClockId(), savedFiles, rowView,
                                millisUntilFinished);
                        TimerUtil.setClock(mContext, savedFiles.getBeginTime(), savedFiles
                                .getClockId(), savedFiles.getMsg());
                        // The start moment is saved so that a later getView can work out the
                        // remaining time from it.
                        savedFiles.setStartCurrentMillis(System.currentTimeMillis());
                        savedFiles.setTimerState(1);
                        MainActivity.mSavedFilesDao.update(savedFiles);
                        if (!MainActivity.isServiceRunning) {
                            mContext.startService(serviceIntent);
                        }
                    } else if (files.getTimerState() == 1 || files.getTimerState() == 2) {              // 暂停或继续状态下
                        Log.d("==========", "===========1-2-quick_to_start");
                        // cancelCountDown clears the pause total and saves, and then state 0 is
                        // saved here as well.
                        cancelCountDown(savedFiles.getClockId(), savedFiles, rowView);
                        // 中断后台闹钟
                        AlarmUtil.cancelAlarm(mContext, AlarmUtil.ALARM_ACTION, savedFiles
                                .getClockId());
                        viewHolder.taskTime.setText(savedFiles.getBeginTime());
                        viewHolder.mSeekBar.setProgress(0);
                        savedFiles.setTimerState(0);
                        MainActivity.mSavedFilesDao.update(savedFiles);
                    }
                }
            }
        });
        return rowView;
    }

    /**
     * Clears the texts and hides the alarm, clock and start-time views of a holder.
     */
    protected void resetViewHolder(ViewHolder viewHolder) {
        viewHolder.taskTime.setText(null);
        viewHolder.remark.setText(null);
        viewHolder.alarmTime.setVisibility(View.GONE);
        viewHolder.alarmIcon.setVisibility(View.GONE);
        viewHolder.mClock.setVisibility(View.GONE);
        viewHolder.curTime.setVisibility(View.GONE);
    }

    /**
     * Holds the row's child views, found once when the row is inflated and stored as the row's
     * tag.
     */
    public class ViewHolder {
        private TextView taskTime;
        private TextView remark;
        private ImageView startTimer;
        private TextClock mClock;
        private RoundProgressBar mSeekBar;
        private ImageView alarmIcon;
        private TextView alarmTime;
        private TextView curTime;

        public ViewHolder(View layoutView) {
            taskTime = layoutView.findViewById(R.id.tv_show_time);
            remark = layoutView.findViewById(R.id.tv_show_remark);
            startTimer = layoutView.findViewById(R.id.timer_img);
            mSeekBar = layoutView.findViewById(R.id.circle_seekbar);
            alarmIcon = layoutView.findViewById(R.id.after_alarm_icon);
            alarmTime = layoutView.findViewById(R.id.tv_after_time);
            curTime = layoutView.findViewById(R.id.tv_currentTime);
            mClock = layoutView.findViewById(R.id.tc_clock);
        }
    }

    /**
     * Starts the service if it is not running, shows the running look on the row, and attaches a
     * one-second countdown to the clock's shared task.
     */
    public void startCountDown(final int clockId, final SavedFiles savedFiles,
                               final View convertView, long millisUntilFinished) {
        if (!MainActivity.isServiceRunning) {
            serviceIntent.putExtra("time", savedFiles.getBeginTime());
            mContext.startService(serviceIntent);
        }

        // 查询到正在运行的定时器
        CountDownTask countDownTask = MainActivity.timers.get(savedFiles.getClockId());
        // The countDownTask fetched above is used without a null check, so the clock id must
        // already have a task in MainActivity.timers.
        final ImageView icon = convertView.findViewById(R.id.timer_img);
        icon.setImageResource(R.drawable.stop_icon);
        final ImageView alarmIcon = convertView.findViewById(R.id.after_alarm_icon);
        alarmIcon.setVisibility(View.VISIBLE);
        final TextView alarmTime = convertView.findViewById(R.id.tv_after_time);
        alarmTime.setVisibility(View.VISIBLE);
        // Shows the wall-clock moment the countdown will end. For example, now plus 420000 shows a
        // time seven minutes ahead.
        alarmTime.setText(TimerUtil.getCurFormatTime(mContext, System.currentTimeMillis() +
                millisUntilFinished));
        final TextView curTime = convertView.findViewById(R.id.tv_currentTime);
        curTime.setVisibility(View.VISIBLE);
        // The deadline is set on the elapsed-realtime clock, so changing the wall clock does not
        // shift it. The listener then ticks every 1000 ms for this view.
        countDownTask.until(convertView, CountDownTask.elapsedRealtime() + millisUntilFinished, 1000,
                new CountDownTimers.OnCountDownListener() {
                    @Override
                    public void onTick(View convertView, long millisUntillFinished) {
                        TextView tvTime = convertView.findViewById(R.id.tv_show_time);
                        tvTime.setText(TimerUtil.formatTime(mContext, millisUntillFinished / 1000));

                        RoundProgressBar mSeekBar = convertView.findViewById(R.id.circle_seekbar);

                        long beginTimeLong = TimerUtil.convertStrTimeToLong(mContext,
                                savedFiles.getBeginTime());
                        // Progress falls from 100 toward 0. For example, 300000 left of a 600000
                        // duration gives 50.
                        int progress = (int) ((100 * millisUntillFinished) / beginTimeLong);
                        mSeekBar.setProgress(progress);
                        Log.d("adapter", "=======clockId:" + savedFiles.getClockId() + " " +
                                tvTime.getText() + " " + savedFiles.getBeginTime());
                    }

                    @Override
                    public void onFinish(View convertView) {
                        TextView tvTime = convertView.findViewById(R.id.tv_show_time);
                        tvTime.setText(savedFiles.getBeginTime());
                        RoundProgressBar mSeekBar = convertView.findViewById(R.id.circle_seekbar);
                        mSeekBar.setProgress(0);
                        icon.setImageResource(R.drawable.start_icon);

                        final ImageView alarmIcon = convertView.findViewById(R.id.after_alarm_icon);
                        alarmIcon.setVisibility(View.GONE);
                        final TextView alarmTime = convertView.findViewById(R.id.tv_after_time);
                        alarmTime.setVisibility(View.GONE);
                        final TextView curTime = convertView.findViewById(R.id.tv_currentTime);
                        curTime.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Stops the countdown for this row, clears the pause total in the DAO, and returns the row to
     * its idle look.
     */
    public void cancelCountDown(int clockId, SavedFiles savedFiles, View convertView) {
        ImageView icon = convertView.findViewById(R.id.timer_img);
        icon.setImageResource(R.drawable.start_icon);
        CountDownTask countDownTask = MainActivity.timers.get(clockId);
        // Unlike cancelAll, a missing task is allowed here and skipped.
        if (countDownTask != null) {
            countDownTask.cancel(convertView);
        }
        savedFiles.setTotalPauseMillis(0);
        MainActivity.mSavedFilesDao.update(savedFiles);

        final ImageView alarmIcon = convertView.findViewById(R.id.after_alarm_icon);
        alarmIcon.setVisibility(View.GONE);

        final TextView alarmTime = convertView.findViewById(R.id.tv_after_time);
        alarmTime.setVisibility(View.GONE);
        final TextView curTime = convertView.findViewById(R.id.tv_currentTime);
        curTime.setVisibility(View.GONE);
    }

    /**
     * Cancels the clock's task without naming a view, unlike cancelCountDown, which passes the
     * row. The task must exist in MainActivity.timers.
     */
    public void cancelAll(int clockId) {
        CountDownTask countDownTask = MainActivity.timers.get(clockId);
        countDownTask.cancel();
    }
}
