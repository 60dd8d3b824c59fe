/*
 * Holds the state of one running timer so it can be restored after a reboot or after the process
 * is killed. It is a plain mutable bean whose fields mirror the columns of TABLES.FILES, filled
 * either by the full constructor or by setters.
 */
package com.lordavia.timerhelper.bean;

/**
 * 用作关机或后台被杀死后恢复计时过程中的数据
 */
public class SavedFiles {
    /**
     * Identifies which timer this record belongs to, matching the clockId column used by both the
     * timer and files tables.
     */
    private int clockId;
    private int timerState;
    private String beginTime;
    private String stopTime;
    private String msg;
    private long startCurrentMillis;
    private long pauseCurrentMillis;
    /**
     * getTotalPauseMillis and setTotalPauseMillis read and write this field. There is no separate
     * total-pause field, and the field corresponds to the continue_millis column.
     */
    private long continueCurrentMillis;
    private long afterMillis;


    /**
     * Leaves every number at zero and every string null, so code that fills the bean through
     * setters must set each field it later reads.
     */
    public SavedFiles() {
        super();
    }

    /**
     * Arguments follow field order; continueCurrentMillis is the value that getTotalPauseMillis
     * later returns.
     */
    public SavedFiles(int clockId, int timerState, String beginTime,
                      String stopTime, String msg, long startCurrentMillis,
                      long pauseCurrentMillis, long continueCurrentMillis,
                      long afterMillis) {
        super();
        this.clockId = clockId;
        this.timerState = timerState;
        this.beginTime = beginTime;
        this.stopTime = stopTime;
        this.msg = msg;
        this.startCurrentMillis = startCurrentMillis;
        this.pauseCurrentMillis = pauseCurrentMillis;
        this.continueCurrentMillis = continueCurrentMillis;
        this.afterMillis = afterMillis;
    }

    public int getClockId() {
        return clockId;
    }

    public void setClockId(int clockId) {
        this.clockId = clockId;
    }

    public int getTimerState() {
        return timerState;
    }

    public void setTimerState(int timerState) {
        this.timerState = timerState;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public long getStartCurrentMillis() {
        return startCurrentMillis;
    }

    public void setStartCurrentMillis(long currentMillis) {
        this.startCurrentMillis = currentMillis;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getPauseCurrentMillis() {
        return pauseCurrentMillis;
    }

    public void setPauseCurrentMillis(long pauseCurrentMillis) {
        this.pauseCurrentMillis = pauseCurrentMillis;
    }

    public long getTotalPauseMillis() {
        return continueCurrentMillis;
    }

    public void setTotalPauseMillis(long continueCurrentMillis) {
        this.continueCurrentMillis = continueCurrentMillis;
    }

    public long getAfterMillis() {
        return afterMillis;
    }

    public void setAfterMillis(long afterMillis) {
        this.afterMillis = afterMillis;
    }
}
