package com.yixia.xiaokaxiu.model;

/**
 * Posted on the EventBus when a member's follow state or a video's praise changes elsewhere, so
 * the choiceness list can update its rows. An id of 0 means that part did not change.
 */
public class ChoicenessEventBusModle {

    private long memberid;
    private int isfocus;
    private long videoid;
    private int ispraise;
    private int praisecount;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public int getIspraise() {
        return ispraise;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }
}
