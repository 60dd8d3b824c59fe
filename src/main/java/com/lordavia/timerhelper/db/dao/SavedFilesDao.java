/*
 * Reads and writes rows of the files table, where each row holds the saved state of one timer
 * keyed by clockId, and converts between those rows and SavedFiles objects. Every method gets the
 * database from the shared helper on entry, so no open step is needed first. add inserts a row,
 * update rewrites every column except clockId, deleteByClockId removes a row, and the two query
 * methods rebuild SavedFiles objects from the cursor columns in the constructor's argument order.
 */
package com.lordavia.timerhelper.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordavia.timerhelper.bean.SavedFiles;
import com.lordavia.timerhelper.constant.TABLES;
import com.lordavia.timerhelper.db.CountDownDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SavedFilesDao {
    private CountDownDBHelper helper;
    /**
     * Reassigned at the start of every method, so it holds only the last database the helper
     * handed out.
     */
    private SQLiteDatabase db;

    public SavedFilesDao(CountDownDBHelper helper) {
        this.helper = helper;
    }

    /**
     * 增加
     */
    public void add(SavedFiles files) {
        // clockId is the primary key of the files table, so adding a second row with an existing
        // clockId breaks the constraint, and SQLiteDatabase.insert then returns -1 instead of
        // throwing.
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TABLES.FILES.CLOCK_ID, files.getClockId());
        values.put(TABLES.FILES.TIMER_STATE, files.getTimerState());
        values.put(TABLES.FILES.BEGIN_TIME, files.getBeginTime());
        values.put(TABLES.FILES.STOP_TIME, files.getStopTime());
        values.put(TABLES.FILES.MSG, files.getMsg());
        values.put(TABLES.FILES.START_MILLIS, files.getStartCurrentMillis());
        values.put(TABLES.FILES.PAUSE_MILLIS, files.getPauseCurrentMillis());
        // The total pause time is stored in the CONTINUE_MILLIS column, and both query methods
        // read that column back as continue_millis.
        values.put(TABLES.FILES.CONTINUE_MILLIS, files.getTotalPauseMillis());
        values.put(TABLES.FILES.AFTER_MILLIS, files.getAfterMillis());
        db.insert(TABLES.FILES.TABLE_NAME, null, values);
    }

    /**
     * 删除
     */
    public void deleteByClockId(int id) {
        // Deleting an id that has no row is not an error, because delete just affects zero rows.
        db = helper.getWritableDatabase();
        String whereClause = "clockId= ?";
        String[] whereArgs = {String.valueOf(id)};
        db.delete(TABLES.FILES.TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * 更改
     */
    public void update(SavedFiles data) {
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String whereClause = "clockId= ?";
        // The row is found by the object's clockId, which is not among the updated values; if no
        // row has that id, nothing is written and no row is created.
        String[] whereArgs = {String.valueOf(data.getClockId())};
        values.put(TABLES.FILES.TIMER_STATE, data.getTimerState());
        values.put(TABLES.FILES.BEGIN_TIME, data.getBeginTime());
        values.put(TABLES.FILES.STOP_TIME, data.getStopTime());
        values.put(TABLES.FILES.MSG, data.getMsg());
        values.put(TABLES.FILES.START_MILLIS, data.getStartCurrentMillis());
        values.put(TABLES.FILES.PAUSE_MILLIS, data.getPauseCurrentMillis());
        values.put(TABLES.FILES.CONTINUE_MILLIS, data.getTotalPauseMillis());
        values.put(TABLES.FILES.AFTER_MILLIS, data.getAfterMillis());
        db.update(TABLES.FILES.TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * 根据Id的查询
     */
    public SavedFiles queryByClockId(int clockId) {
        db = helper.getReadableDatabase();
        String whereClause = "clockId= ?";
        String[] whereArgs = {String.valueOf(clockId)};
        SavedFiles savedFiles;
        Cursor cursor = db.query(TABLES.FILES.TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        // Because clockId is the primary key, at most one row can match, so one moveToNext is
        // enough; when nothing matches the method returns null, and callers must handle that.
        if (cursor.moveToNext()) {
            int timerState = cursor.getInt(cursor.getColumnIndex(TABLES.FILES.TIMER_STATE));
            String beginTime = cursor.getString(cursor.getColumnIndex(TABLES.FILES.BEGIN_TIME));
            String stopTime = cursor.getString(cursor.getColumnIndex(TABLES.FILES.STOP_TIME));
            String msg = cursor.getString(cursor.getColumnIndex(TABLES.FILES.MSG));
            long start_millis = cursor.getLong(cursor.getColumnIndex(TABLES.FILES.START_MILLIS));
            long pause_millis = cursor.getLong(cursor.getColumnIndex(TABLES.FILES.PAUSE_MILLIS));
            long continue_millis = cursor.getLong(cursor.getColumnIndex(TABLES.FILES.CONTINUE_MILLIS));
            long after_millis = cursor.getLong(cursor.getColumnIndex(TABLES.FILES.AFTER_MILLIS));
            // The clockId argument is passed in directly rather than read from the row, since the
            // where clause already makes the two equal.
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
        // Returns an empty list, never null, when the table has no rows, and the rows come in
        // whatever order SQLite returns them because no ORDER BY is given.
        List<SavedFiles> datas = new ArrayList<SavedFiles>();
        db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLES.FILES.TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int clockId = cursor.getInt(cursor.getColumnIndex(TABLES.FILES.CLOCK_ID));
            int timerState = cursor.getInt(cursor.getColumnIndex(TABLES.FILES.TIMER_STATE));
            String beginTime = cursor.getString(cursor.getColumnIndex(TABLES.FILES.BEGIN_TIME));
            String stopTime = cursor.getString(cursor.getColumnIndex(TABLES.FILES.STOP_TIME));
            String msg = cursor.getString(cursor.getColumnIndex(TABLES.FILES.MSG));
            long start_millis = cursor.getLong(cursor.getColumnIndex(TABLES.FILES.START_MILLIS));
            long pause_millis = cursor.getLong(cursor.getColumnIndex(TABLES.FILES.PAUSE_MILLIS));
            long continue_millis = cursor.getLong(cursor.getColumnIndex(TABLES.FILES.CONTINUE_MILLIS));
            long after_millis = cursor.getLong(cursor.getColumnIndex(TABLES.FILES.AFTER_MILLIS));
            SavedFiles savedFiles = new SavedFiles(clockId, timerState, beginTime, stopTime, msg, start_millis, pause_millis, continue_millis, after_millis);
            datas.add(savedFiles);
        }
        cursor.close();
        return datas;
    }
}
