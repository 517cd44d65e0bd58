package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet sent in a live room (gift packet of type 7), filled by Gson from the chat service.
 * open is set once the member has opened it.
 */
public class RedGiftBean implements Parcelable {

    private long memberid;
    private String nickname;
    private String avatar;
    private int giftid;
    private int gifttype;
    private int iscom;
    private int count;
    private long packetGoldCoin;
    private String pic1;
    private String sharedoc;
    private long timestamp;
    private boolean open;

    public RedGiftBean() {
    }

    protected RedGiftBean(Parcel in) {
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
        dest.writeInt(this.giftid);
        dest.writeInt(this.gifttype);
        dest.writeInt(this.iscom);
        dest.writeInt(this.count);
        dest.writeLong(this.packetGoldCoin);
        dest.writeString(this.pic1);
        dest.writeString(this.sharedoc);
        dest.writeLong(this.timestamp);
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in writeToParcel's order (an inout AIDL argument is read back this way).
     */
    public void readFromParcel(Parcel in) {
        this.memberid = in.readLong();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.giftid = in.readInt();
        this.gifttype = in.readInt();
        this.iscom = in.readInt();
        this.count = in.readInt();
        this.packetGoldCoin = in.readLong();
        this.pic1 = in.readString();
        this.sharedoc = in.readString();
        this.timestamp = in.readLong();
        this.open = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RedGiftBean> CREATOR = new Parcelable.Creator<RedGiftBean>() {
        @Override
        public RedGiftBean createFromParcel(Parcel source) {
            return new RedGiftBean(source);
        }

        @Override
        public RedGiftBean[] newArray(int size) {
            return new RedGiftBean[size];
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

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getGifttype() {
        return gifttype;
    }

    public int getIscom() {
        return iscom;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPacketGoldCoin() {
        return packetGoldCoin;
    }

    public String getPic1() {
        return pic1;
    }

    public String getSharedoc() {
        return sharedoc;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
