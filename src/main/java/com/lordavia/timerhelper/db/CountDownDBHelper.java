/*
 * Opens the app's SQLite database through one shared helper from getInstance, and on first
 * creation builds the files table, which holds one saved timer row per clockId.
 */
package com.lordavia.timerhelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavia.timerhelper.constant.DBConstant;

public class CountDownDBHelper extends SQLiteOpenHelper {
    /**
     * Filled lazily by getInstance, and it keeps whichever Context the first caller passed.
     */
    public static CountDownDBHelper sInstance;
    private String createTableTimerSql = "CREATE TABLE timer(_id INTEGER PRIMARY KEY AUTOINCREMENT,time TEXT,remark TEXT,clockId INTEGER,imgId INTEGER)";
    private String createTableFilesSql = "CREATE TABLE files(clockId INTEGER PRIMARY KEY,timerState INTEGER,beginTime TEXT,stopTime TEXT,msg TEXT,start_millis INTEGER,pause_millis INTEGER,continue_millis INTEGER,after_millis INTEGER)";

    /**
     * Synchronized so that two threads calling at once cannot each build a helper.
     */
    public static synchronized CountDownDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CountDownDBHelper(context);
        }
        return sInstance;
    }

    public CountDownDBHelper(Context context) {
        // Raising the schema version makes onUpgrade run on existing installs.
        super(context, DBConstant.DATABASE_NAME, null, DBConstant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL(createTableFilesSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
