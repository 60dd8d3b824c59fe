/*
 * Shows a bottom popup list of ring durations built from MINUTES, each row the number followed by
 * the singular or plural minute string. A tap on a row passes its position and text to the
 * listener, and MINUTES[position] gives the minutes; for example, position 2 is 5. The tap does
 * not close the popup, so the listener's owner calls dismiss.
 */
package com.lordavia.timerhelper.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lordavia.timerhelper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择响铃时长的弹出框：1、3、5、10分钟
 */
public class AutoSilencePopup {
    private static final int[] MINUTES = {1, 3, 5, 10};
    private PopupWindow mPopupWindow;
    private SelectRemindCyclePopupOnClickListener mListener;

    public AutoSilencePopup(Activity context) {
        final List<String> rows = new ArrayList<>();
        for (int minute : MINUTES) {
            rows.add(minute + context.getString(minute == 1 ? R.string.select_show_minute : R.string.select_show_minutes));
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a listener is set are ignored.
                if (mListener != null) {
                    mListener.obtainMessage(position, rows.get(position));
                }
            }
        });
        // Passing true makes the popup focusable. With a background drawable set and outside
        // touches allowed, a touch outside the popup closes it.
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popwindow_bottom_menu);
    }

    public void showPopup(View rootView) {
        // Shown full width at the bottom of rootView's window.
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public void setOnSelectRemindCyclePopupListener(SelectRemindCyclePopupOnClickListener listener) {
        mListener = listener;
    }

    public interface SelectRemindCyclePopupOnClickListener {
        void obtainMessage(int flag, String ret);
    }
}
