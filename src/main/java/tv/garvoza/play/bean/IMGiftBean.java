package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift sent in a live room, filled by Gson from the chat service's gift packet; giftBean is the
 * gift of the local gift list with the same giftid.
 */
public class IMGiftBean implements Parcelable {

    private long memberid;
    private String nickname;
    private String avatar;
    private int level;
    private int ytypevt;
    private String ytypename;
    private int giftid;
    private int amount;
    private long goldcoins;
    private GiftBean giftBean;

    public IMGiftBean() {
    }

    protected IMGiftBean(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.memberid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeInt(this.level);
        dest.writeInt(this.ytypevt);
        dest.writeString(this.ytypename);
        dest.writeInt(this.giftid);
        dest.writeInt(this.amount);
        dest.writeLong(this.goldcoins);
        dest.writeValue(this.giftBean);
    }

    /**
     * Reads the fields in writeToParcel's order (an inout AIDL argument is read back this way).
     */
    public void readFromParcel(Parcel in) {
        this.memberid = in.readLong();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.level = in.readInt();
        this.ytypevt = in.readInt();
        this.ytypename = in.readString();
        this.giftid = in.readInt();
        this.amount = in.readInt();
        this.goldcoins = in.readLong();
        this.giftBean = (GiftBean) in.readValue(GiftBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<IMGiftBean> CREATOR = new Parcelable.Creator<IMGiftBean>() {
        @Override
        public IMGiftBean createFromParcel(Parcel source) {
            return new IMGiftBean(source);
        }

        @Override
        public IMGiftBean[] newArray(int size) {
            return new IMGiftBean[size];
        }
    };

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

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }

    public void setGiftBean(GiftBean giftBean) {
        this.giftBean = giftBean;
    }
}
