package com.lordavia.timerhelper.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordavia.timerhelper.bean.SavedFiles;
import com.lordavia.timerhelper.db.CountDownDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the files table, where clockId is the primary key, so each clock has at most
 * one row. Every call fetches the database from the helper again, so the db field only holds the
 * last one opened.
 */
public class SavedFilesDao {
    private CountDownDBHelper helper;
    private SQLiteDatabase db;

    public SavedFilesDao(CountDownDBHelper helper) {
        this.helper = helper;
    }

    /**
     * 增加
     */
    public void add(SavedFiles files) {
        // Because clockId is the primary key, adding an id that already exists fails: insert
        // returns -1 instead of throwing and no row changes. Use update for an existing clock.
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("clockId", files.getClockId());
        values.put("timerState", files.getTimerState());
        values.put("beginTime", files.getBeginTime());
        values.put("stopTime", files.getStopTime());
        values.put("msg", files.getMsg());
        values.put("start_millis", files.getStartCurrentMillis());
        values.put("pause_millis", files.getPauseCurrentMillis());
        // The bean's total pause time is stored in the continue_millis column, and both queries
        // read it back into the same constructor slot.
        values.put("continue_millis", files.getTotalPauseMillis());
        values.put("after_millis", files.getAfterMillis());
        db.insert("files", null, values);
    }

    /**
     * 删除
     */
    public void deleteByClockId(int id) {
        // Deleting an id that has no row changes nothing.
        db = helper.getWritableDatabase();
        String whereClause = "clockId= ?";
        String[] whereArgs = {String.valueOf(id)};
        db.delete("files", whereClause, whereArgs);
    }

    /**
     * 更改
     */
    public void update(SavedFiles data) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Rows match on clockId only, and clockId itself is not rewritten. If no row has this id,
        // nothing is updated and no row is inserted.
        String whereClause = "clockId= ?";
        String[] whereArgs = {String.valueOf(data.getClockId())};
        values.put("timerState", data.getTimerState());
        values.put("beginTime", data.getBeginTime());
        values.put("stopTime", data.getStopTime());
        values.put("msg", data.getMsg());
        values.put("start_millis", data.getStartCurrentMillis());
        values.put("pause_millis", data.getPauseCurrentMillis());
        values.put("continue_millis", data.getTotalPauseMillis());
        values.put("after_millis", data.getAfterMillis());
        db.update("files", values, whereClause, whereArgs);
    }

    /**
     * 根据Id的查询
     */
    public SavedFiles queryByClockId(int clockId) {
        // Returns null when no row has this clockId.
        db = helper.getReadableDatabase();
        String whereClause = "clockId= ?";
        String[] whereArgs = {String.valueOf(clockId)};
        SavedFiles savedFiles;
        Cursor cursor = db.query("files", null, whereClause, whereArgs, null, null, null);
        // At most one row can match, since clockId is the primary key.
        if (cursor.moveToNext()) {
            int timerState = cursor.getInt(cursor.getColumnIndex("timerState"));
            String beginTime = cursor.getString(cursor.getColumnIndex("beginTime"));
            String stopTime = cursor.getString(cursor.getColumnIndex("stopTime"));
            String msg = cursor.getString(cursor.getColumnIndex("msg"));
            long start_millis = cursor.getLong(cursor.getColumnIndex("start_millis"));
            long pause_millis = cursor.getLong(cursor.getColumnIndex("pause_millis"));
            long continue_millis = cursor.getLong(cursor.getColumnIndex("continue_millis"));
            long after_millis = cursor.getLong(cursor.getColumnIndex("after_millis"));
            // The argument order must match add and update: start, pause, total pause
            // (continue_millis), then after_millis.
            savedFiles = new SavedFiles(clockId, timerState, beginTime, stopTime, msg, start_millis, pause_millis, continue_millis, after_millis);
            cursor.close();
            return savedFiles;
        } else {
            cursor.close();
            return null;

        }
    }

    /**
     * 查询所有保存的闹钟文件
     */
    public List<SavedFiles> queryAll() {
        // Returns an empty list, never null, when the table is empty. There is no ORDER BY, so row
        // order is whatever SQLite returns.
        List<SavedFiles> datas = new ArrayList<SavedFiles>();
        db = helper.getReadableDatabase();
        Cursor cursor = db.query("files", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int clockId = cursor.getInt(cursor.getColumnIndex("clockId"));
            int timerState = cursor.getInt(cursor.getColumnIndex("timerState"));
            String beginTime = cursor.getString(cursor.getColumnIndex("beginTime"));
            String stopTime = cursor.getString(cursor.getColumnIndex("stopTime"));
            String msg = cursor.getString(cursor.getColumnIndex("msg"));
            long start_millis = cursor.getLong(cursor.getColumnIndex("start_millis"));
            long pause_millis = cursor.getLong(cursor.getColumnIndex("pause_millis"));
            long continue_millis = cursor.getLong(cursor.getColumnIndex("continue_millis"));
            long after_millis = cursor.getLong(cursor.getColumnIndex("after_millis"));
            SavedFiles savedFiles = new SavedFiles(clockId, timerState, beginTime, stopTime, msg, start_millis, pause_millis, continue_millis, after_millis);
            datas.add(savedFiles);
        }
        cursor.close();
        return datas;
    }
}
