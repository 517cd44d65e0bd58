package tv.garvoza.play.bean;

/**
 * 对导播切换邀请的回复，经 EventBus 交给 ChatService 发出.
 */
public class SwitchFlowBean {

    private long memberId;
    private boolean agree;

    public SwitchFlowBean(long memberId, boolean agree) {
        this.memberId = memberId;
        this.agree = agree;
    }

    public long getMemberId() {
        return memberId;
    }

    public boolean isAgree() {
        return agree;
    }
}
