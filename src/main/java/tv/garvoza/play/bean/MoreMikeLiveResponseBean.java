package tv.garvoza.play.bean;

/**
 * 连麦消息，由 ChatService 从推送的 json 解析后经 EventBus 发出
 */
public class MoreMikeLiveResponseBean {

    private long from;

    private String scid;

    private byte type;

    private boolean agree;

    public MoreMikeLiveResponseBean(long from, String scid, byte type, boolean agree) {
        this.from = from;
        this.scid = scid;
        this.type = type;
        this.agree = agree;
    }

    public long getFrom() {
        return from;
    }

    public String getScid() {
        return scid;
    }

    public byte getType() {
        return type;
    }

    public boolean isAgree() {
        return agree;
    }
}
