package tv.garvoza.play.bean;

/**
 * 连麦请求，经 EventBus 交给 ChatService 发出
 */
public class MoreMikeLiveRequestBean {

    private long to;

    private byte type;

    private boolean agree;

    public MoreMikeLiveRequestBean(long to, byte type) {
        this.to = to;
        this.type = type;
    }

    public MoreMikeLiveRequestBean(long to, byte type, boolean agree) {
        this(to, type);
        this.agree = agree;
    }

    public long getTo() {
        return to;
    }

    public byte getType() {
        return type;
    }

    public boolean isAgree() {
        return agree;
    }
}
