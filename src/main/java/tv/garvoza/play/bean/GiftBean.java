package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift of the gift list, filled by Gson from the server and kept in the gift table; webpurl is
 * the local file of its animation. isChecked marks the gift chosen in the panel.
 */
public class GiftBean implements Parcelable {

    private int giftid;
    private String name;
    private String cover;
    private int type;
    private int category;
    private int childtype;
    private int goldcoin;
    private long diamond;
    private int giftamount;
    private String number;
    private int animationtype;
    private int animationtime;
    private int isbursts;
    private int isfold;
    private String webpurl;
    private int isChecked;

    public GiftBean() {
    }

    protected GiftBean(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftid);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeInt(this.type);
        dest.writeInt(this.category);
        dest.writeInt(this.childtype);
        dest.writeInt(this.goldcoin);
        dest.writeLong(this.diamond);
        dest.writeInt(this.giftamount);
        dest.writeString(this.number);
        dest.writeInt(this.animationtype);
        dest.writeInt(this.animationtime);
        dest.writeInt(this.isbursts);
        dest.writeInt(this.isfold);
        dest.writeString(this.webpurl);
        dest.writeInt(this.isChecked);
    }

    /**
     * Reads the fields in writeToParcel's order (an inout AIDL argument is read back this way).
     */
    public void readFromParcel(Parcel in) {
        this.giftid = in.readInt();
        this.name = in.readString();
        this.cover = in.readString();
        this.type = in.readInt();
        this.category = in.readInt();
        this.childtype = in.readInt();
        this.goldcoin = in.readInt();
        this.diamond = in.readLong();
        this.giftamount = in.readInt();
        this.number = in.readString();
        this.animationtype = in.readInt();
        this.animationtime = in.readInt();
        this.isbursts = in.readInt();
        this.isfold = in.readInt();
        this.webpurl = in.readString();
        this.isChecked = in.readInt();
    }

    public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            return new GiftBean(source);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getChildtype() {
        return childtype;
    }

    public void setChildtype(int childtype) {
        this.childtype = childtype;
    }

    public int getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(int goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public int getGiftamount() {
        return giftamount;
    }

    public void setGiftamount(int giftamount) {
        this.giftamount = giftamount;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getAnimationtype() {
        return animationtype;
    }

    public void setAnimationtype(int animationtype) {
        this.animationtype = animationtype;
    }

    public int getAnimationtime() {
        return animationtime;
    }

    public void setAnimationtime(int animationtime) {
        this.animationtime = animationtime;
    }

    public int getIsbursts() {
        return isbursts;
    }

    public void setIsbursts(int isbursts) {
        this.isbursts = isbursts;
    }

    public int getIsfold() {
        return isfold;
    }

    public void setIsfold(int isfold) {
        this.isfold = isfold;
    }

    public String getWebpurl() {
        return webpurl;
    }

    public void setWebpurl(String webpurl) {
        this.webpurl = webpurl;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
