/*
 * Holds the database file name, schema version and content provider address for timer data.
 */
package com.lordavia.timerhelper.constant;

public class DBConstant {
    // 定义数据库名称
    public static final String DATABASE_NAME = "countdown.db";
    // 定义数据库版本
    public static final int DATABASE_VERSION = 1;
    /**
     * 定义对外提供的ContentProvider授权名
     */
    public static final String PROVIDER_URI = "com.lordavia.timerhelper.db.TimerContentProvider";
    public static final String CONTENT_URI = "content://" + PROVIDER_URI + "/timer";
}
