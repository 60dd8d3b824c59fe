/*
 * Builds a fixed list of titles once, in the constructor: two string-resource rows, then one row
 * per alarm sound that the RingtoneManager cursor returns, so the sound at cursor position k sits
 * at row k + 2. getView binds each row's title and shows the check icon when map has any entry for
 * that position. It reuses recycled row views through a ViewHolder kept in the view's tag.
 */
package com.lordavia.timerhelper.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.timerhelper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the sound picker: 0 silent, 1 the device's default alarm, then the device's alarm
 * sounds in RingtoneManager order. The row marked in map shows the check icon.
 */
public class SoundAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> titles = new ArrayList<>();
    /**
     * Public so callers can move the check. The icon shows for any non-null value, so a stored
     * false still shows it. Only checkedRow is set here.
     */
    public Map<Integer, Boolean> map = new HashMap<>();

    public SoundAdapter(Context context, int checkedRow) {
        mContext = context;
        titles.add(context.getString(R.string.silent));
        titles.add(context.getString(R.string.default_alarm));
        RingtoneManager rm = new RingtoneManager(context);
        rm.setType(RingtoneManager.TYPE_ALARM);
        // The cursor is read through and closed right here; later rows come from titles, not from
        // the cursor.
        Cursor cursor = rm.getCursor();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
        }
        cursor.close();
        map.put(checkedRow, true);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sound_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv.setText(getItem(position));
        holder.iv.setVisibility(map.get(position) != null ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv;
        public ImageView iv;

        public ViewHolder(View view) {
            tv = (TextView) view.findViewById(R.id.row_title);
            iv = (ImageView) view.findViewById(R.id.row_icon);
        }
    }
}
