/*
 * Carries one line of lyrics for display: its text, real name and time, the line's own duration,
 * and state for a countdown and a progress bar (its maximum, its start time and whether it shows).
 * It is a plain bean with a getter and setter for each private field and no logic, so keeping the
 * times consistent is up to callers.
 */
package com.yixia.xiaokaxiu.model;

import unnamed.DataModel;

public class Lyrics extends DataModel {
    private static final long serialVersionUID = -4509290919843033416L;
    private String itemRealLyricsName;// 真名字
    /**
     * The real time is stored as a String while the line duration and progress times are ints, so
     * callers convert before comparing them.
     */
    private String itemRealLyricsTime;// 真时间
    private int itemLineRelaTime;// 行真时长
    private String itemLineLyricsName;// 行歌词
    private int accountMax;// 进度时间刻度最大
    /**
     * Boolean fields keep the is prefix but their setters drop it, as in setAccountShow and
     * setCurrentLinePlay.
     */
    private boolean isAccountShow;// 倒计时显示
    private boolean isCurrentLinePlay;// 当前行播放进度
    private int accountStartTime;// 进度条起始时间

    public boolean isCurrentLinePlay() {
        return isCurrentLinePlay;
    }

    public void setCurrentLinePlay(boolean currentLinePlay) {
        isCurrentLinePlay = currentLinePlay;
    }

    public String getItemRealLyricsName() {
        return itemRealLyricsName;
    }

    public void setItemRealLyricsName(String itemRealLyricsName) {
        this.itemRealLyricsName = itemRealLyricsName;
    }

    public String getItemRealLyricsTime() {
        return itemRealLyricsTime;
    }

    public void setItemRealLyricsTime(String itemRealLyricsTime) {
        this.itemRealLyricsTime = itemRealLyricsTime;
    }

    public int getItemLineRelaTime() {
        return itemLineRelaTime;
    }

    public void setItemLineRelaTime(int itemLineRelaTime) {
        this.itemLineRelaTime = itemLineRelaTime;
    }

    public String getItemLineLyricsName() {
        return itemLineLyricsName;
    }

    public void setItemLineLyricsName(String itemLineLyricsName) {
        this.itemLineLyricsName = itemLineLyricsName;
    }

    public int getAccountMax() {
        return accountMax;
    }

    public void setAccountMax(int accountMax) {
        this.accountMax = accountMax;
    }

    public boolean isAccountShow() {
        return isAccountShow;
    }

    public int getAccountStartTime() {
        return accountStartTime;
    }

    public void setAccountStartTime(int accountStartTime) {
        this.accountStartTime = accountStartTime;
    }

    public void setAccountShow(boolean accountShow) {
        isAccountShow = accountShow;
    }
}
