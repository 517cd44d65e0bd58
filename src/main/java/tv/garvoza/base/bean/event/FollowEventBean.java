package tv.garvoza.base.bean.event;

/**
 * 关注状态变化的事件：member 为被关注的用户，focus 为 1 已关注、0 未关注.
 */
public class FollowEventBean {

    private long member;
    private int focus;

    public long getMember() {
        return member;
    }

    public void setMember(long member) {
        this.member = member;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }
}
