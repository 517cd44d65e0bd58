package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * A pushed private-chat notice: who wrote (from_user_id) and whether to open the chat list
 * (toIndex) or the chat itself.
 */
public class PrivateChatPushBean implements Serializable {

    private static final long serialVersionUID = -5744628504553609068L;
    private int type;
    private long from_user_id;
    private boolean toIndex;

    public int getType() {
        return type;
    }

    public long getFrom_user_id() {
        return from_user_id;
    }

    public boolean isToIndex() {
        return toIndex;
    }
}
