/*
 * A picker dialog for choosing a duration as hours, minutes and seconds. The constructor inflates
 * the time layout into the base class's content container and builds a WheelTime on it, starting
 * at zero. Callers can set a year range, a start time, cyclic wheels, a title and remark text. On
 * submit, convertStrTimeToLong turns the wheel's time text into milliseconds. Only if that result
 * is nonzero does the listener get the time string and then the remark, after which the picker is
 * dismissed and the soft keyboard hidden.
 */
package com.lordavia.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavia.pickerview.view.BasePickerView;
import com.lordavia.pickerview.view.WheelTime;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView implements View.OnClickListener {
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH,HOURS_MINS_SECOND
    }

    /**
     * Tags are set on the views so onClick can tell the buttons apart; the remark field gets a tag
     * but no click listener.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private static final String TAG_REMARK = "remark";
    private Context mContext;

    WheelTime wheelTime;
    private View btnSubmit, btnCancel;
    private EditText etRemark;
    private TextView tvTitle;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        mContext = context;
        LayoutInflater mInflater= LayoutInflater.from(context);
        mInflater.inflate(R.layout.pickerview_time, contentContainer);

        btnSubmit =  findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        etRemark = (EditText)findViewById(R.id.et_remark);
        etRemark.setTag(TAG_REMARK);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // 时间转轮
        final View timepickerview = findViewById(R.id.timepicker);
        wheelTime = new WheelTime(timepickerview, type);
        // Every wheel starts at zero, so a fresh picker shows a zero duration, which submit
        // ignores until a wheel is moved.
        wheelTime.setPicker(0,0,0);
    }

    /**
     * 设置可以选择的时间范围
     *
     * @param startYear
     * @param endYear
     */
    public void setRange(int startYear, int endYear) {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    /**
     * Only the hour, minute and second of the date reach the wheels and the day is dropped; null
     * means the current time.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();

        if (date == null)
            calendar.setTimeInMillis(System.currentTimeMillis());
        else
            calendar.setTime(date);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        wheelTime.setPicker(hours, minute, second);
    }

    public void initTime () {
        wheelTime.setPicker(0, 0, 0);
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    /**
     * Any click other than cancel is treated as submit. When the duration is zero the picker stays
     * open and no callback runs. Otherwise the listener, if set, hears onTimeSelect before
     * onAddRemark.
     */
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else if (convertStrTimeToLong(wheelTime.getTime(mContext)) != 0) {
            if (timeSelectListener != null) {
                timeSelectListener.onTimeSelect(wheelTime.getTime(mContext));
                timeSelectListener.onAddRemark(etRemark.getText().toString());
            }
            dismiss();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etRemark.getWindowToken(), 0);
        }
    }

    /**
     * Parses wheel text built from the resource hour, minute and second labels and sums it as
     * milliseconds. An hour or minute label followed by a space becomes a ':' separator, and the
     * second label is removed. With labels H, M, S, "2H 15M 10S" becomes "2:15:10", giving
     * 2*3600000 + 15*60000 + 10*1000 = 8110000. Null or empty input, or more than three parts,
     * returns 0.
     */
    public long convertStrTimeToLong(String strTime) {
        long longTime = 0;
        String H = mContext.getString(R.string.hour);
        String M = mContext.getString(R.string.minute);
        String S = mContext.getString(R.string.second);
        if (strTime != null && !strTime.equals("")) {
            String mStrTime = strTime.replace(H+" ",":");
            mStrTime = mStrTime.replace(M+" ",":");
            mStrTime = mStrTime.replace(S,"");
            String times[] = mStrTime.split(":");
            // A single number takes its unit from the label found in the original text, checking
            // seconds, then minutes, else hours: "45S" gives 45000.
            if (times.length == 1) {
                if (strTime.contains(S)) {
                    longTime = Integer.parseInt(times[0]) * 1000;
                } else if (strTime.contains(M)) {
                    longTime = Integer.parseInt(times[0]) * 1000 * 60;
                } else {
                    longTime = Integer.parseInt(times[0]) * 1000 * 60 * 60;
                }
            } else if (times.length == 2) {
                // Two numbers are read as hour+second, minute+second, or else hour+minute; "2H
                // 10S" gives 7200000 + 10000 = 7210000.
                if (strTime.contains(H) && strTime.contains(S)) {
                    longTime = Integer.parseInt(times[0]) * 1000 * 60 * 60
                            + Integer.parseInt(times[1]) * 1000;
                } else if (strTime.contains(M) && strTime.contains(S)) {
                    longTime = Integer.parseInt(times[0]) * 1000 * 60
                            + Integer.parseInt(times[1]) * 1000;
                } else {
                    longTime = Integer.parseInt(times[0]) * 1000 * 60 * 60
                            + Integer.parseInt(times[1]) * 1000 * 60;
                }
            } else if (times.length == 3) {
                // Three numbers are always hours, minutes and seconds in that order.
                longTime = Integer.parseInt(times[0]) * 1000 * 60 * 60
                        + Integer.parseInt(times[1]) * 1000 * 60
                        + Integer.parseInt(times[2]) * 1000;
            }
        }
        return longTime;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Both methods are called in this order only on a nonzero submit: the chosen time text, then
     * the remark field's text.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(String time);

        void onAddRemark(String remark);
    }

    public void setRemark(String remark){
        etRemark.setText(remark);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }
}
