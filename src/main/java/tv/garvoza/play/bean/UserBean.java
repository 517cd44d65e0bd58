package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member in a live room (the audience list, the one who left), filled by Gson from the chat
 * service's packets. score orders the audience list.
 */
public class UserBean implements Parcelable {

    private long memberid;
    private String scid;
    private String nickname;
    private String avatar;
    private String desc;
    private int sex;
    private int level;
    private int ytypevt;
    private String ytypename;
    private int isfocus;
    private int online;
    private double score;

    public UserBean() {
    }

    protected UserBean(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.memberid);
        dest.writeString(this.scid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.desc);
        dest.writeInt(this.sex);
        dest.writeInt(this.level);
        dest.writeInt(this.ytypevt);
        dest.writeString(this.ytypename);
        dest.writeInt(this.isfocus);
        dest.writeInt(this.online);
        dest.writeDouble(this.score);
    }

    /**
     * Reads the fields in writeToParcel's order (an inout AIDL argument is read back this way).
     */
    public void readFromParcel(Parcel in) {
        this.memberid = in.readLong();
        this.scid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.desc = in.readString();
        this.sex = in.readInt();
        this.level = in.readInt();
        this.ytypevt = in.readInt();
        this.ytypename = in.readString();
        this.isfocus = in.readInt();
        this.online = in.readInt();
        this.score = in.readDouble();
    }

    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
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

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
