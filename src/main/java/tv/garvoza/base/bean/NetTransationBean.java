package tv.garvoza.base.bean;

import com.google.gson.Gson;

/**
 * 私信消息，经聊天长连接收发的 json.
 */
public class NetTransationBean {

    private String ackId;
    private String from;
    private String to;
    private String nickname;
    private String avatar;
    private int ytypevt;
    private int level;
    private int type;
    private String image_url;
    private String thumb_image_url;
    private int pic_width;
    private int pic_height;

    public String getAckId() {
        return ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setThumb_image_url(String thumb_image_url) {
        this.thumb_image_url = thumb_image_url;
    }

    public void setPic_width(int pic_width) {
        this.pic_width = pic_width;
    }

    public void setPic_height(int pic_height) {
        this.pic_height = pic_height;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
