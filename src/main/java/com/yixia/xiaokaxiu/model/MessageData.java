package com.yixia.xiaokaxiu.model;

/**
 * One entry of the message centre: its message type (picks the icon, the title and the screen it
 * opens) and its unread count.
 */
public class MessageData {

    private int type;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
