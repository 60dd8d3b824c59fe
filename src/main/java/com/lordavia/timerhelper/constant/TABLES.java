/*
 * Lists the table and column names for the timer list table and for the files table, which keeps
 * snapshots of running timers.
 */
package com.lordavia.timerhelper.constant;

public final class TABLES {

    public static final class TIMER {
        public static final String TABLE_NAME = "timer";
        /**
         * "_id" follows the Android convention that CursorAdapter needs for row ids.
         */
        public static final String ID = "_id";
        public static final String TIME = "time";
        public static final String CLOCK_ID = "clockId";
        public static final String IMG_ID = "imgId";
        public static final String REMARK = "remark";
    }

    /**
     * 用作关机或后台被杀死后恢复计时过程中的数据
     */
    public static final class FILES {
        /**
         * These columns mirror the SavedFiles fields, with continue_millis holding
         * continueCurrentMillis; progress and sound_path have no field in SavedFiles.
         */
        public static final String TABLE_NAME = "files";
        public static final String CLOCK_ID = "clockId";
        public static final String TIMER_STATE = "timerState";
        public static final String BEGIN_TIME = "beginTime";
        public static final String MSG = "msg";
        public static final String PROGRESS = "progress";
        /**
         * Column spellings mix camelCase and snake_case, so code should use these constants rather
         * than retyped names.
         */
        public static final String START_MILLIS = "start_millis";
        public static final String PAUSE_MILLIS = "pause_millis";
        public static final String CONTINUE_MILLIS = "continue_millis";
        public static final String AFTER_MILLIS = "after_millis";
        public static final String STOP_TIME = "stopTime";
        public static final String SOUND_PATH = "sound_path";
    }

}
