package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * A member's card in a live room (member info request), filled by Gson from the server.
 */
public class RoomMemberBean implements Serializable {

    private static final long serialVersionUID = -903056165986579465L;
    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    private int sex;
    private int level;
    private int ytypevt;
    private String ytypename;
    private long enumber;
    private int isenumber;
    private int fanstotal;
    private int focustotal;
    private long receive_goldcoin;
    private long sent_goldcoin;
    private int isfocus;
    private int isblack;
    private int iscontrol;
    private String card_background_map;
    private String prize_url;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public long getEnumber() {
        return enumber;
    }

    public int getIsenumber() {
        return isenumber;
    }

    public int getFanstotal() {
        return fanstotal;
    }

    public int getFocustotal() {
        return focustotal;
    }

    public long getReceive_goldcoin() {
        return receive_goldcoin;
    }

    public long getSent_goldcoin() {
        return sent_goldcoin;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getIsblack() {
        return isblack;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public String getCard_background_map() {
        return card_background_map;
    }

    public String getPrize_url() {
        return prize_url;
    }
}
