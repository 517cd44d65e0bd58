package com.yixia.xiaokaxiu.model;

/**
 * One "@nickname " mention found in a video description: its bounds in the text and the matched
 * text (with the "@").
 */
public class VideoDescAtModel {

    private int start;
    private int end;
    private String nickName;

    public VideoDescAtModel(int start, int end, String nickName) {
        this.start = start;
        this.end = end;
        this.nickName = nickName;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getNickName() {
        return nickName;
    }
}
