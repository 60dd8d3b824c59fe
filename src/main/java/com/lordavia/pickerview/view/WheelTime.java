package com.lordavia.pickerview.view;

import android.content.Context;
import android.view.View;

import com.lordavia.pickerview.R;
import com.lordavia.pickerview.TimePickerView;
import com.lordavia.pickerview.adapter.NumericWheelAdapter;
import com.lordavia.pickerview.lib.WheelView;
import com.lordavia.timerhelper.utils.TimerUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The hour, minute and second wheels of the picker (the only type the app shows). The year
 * range is kept for setRange; no wheel here shows years.
 */
public class WheelTime {
    public static DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private WheelView wv_hours;
    private WheelView wv_mins;
    private WheelView wv_seconds;
    private int startYear;
    private int endYear;

    public WheelTime(View view, TimePickerView.Type type) {
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
        wv_seconds = (WheelView) view.findViewById(R.id.second);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        wv_seconds.setAdapter(new NumericWheelAdapter(0, 59));
    }

    public void setPicker(int h, int m, int s) {
        wv_hours.setCurrentItem(h);
        wv_mins.setCurrentItem(m);
        wv_seconds.setCurrentItem(s);
    }

    public void setCyclic(boolean cyclic) {
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
        wv_seconds.setCyclic(cyclic);
    }

    /**
     * The chosen time in the app's time text, e.g. "20min 30s"; "" for 0:0:0.
     */
    public String getTime(Context context) {
        return TimerUtil.formatTime(context, wv_hours.getCurrentItem() * 3600L
                + wv_mins.getCurrentItem() * 60L + wv_seconds.getCurrentItem());
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }
}
