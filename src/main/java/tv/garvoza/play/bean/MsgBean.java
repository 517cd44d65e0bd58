package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message of a live room: a comment (msgType 1), a red packet (2, bean holds it), an entrance or
 * effect (3) or a local notice (4). Filled by Gson from the chat service or by the dispatcher.
 */
public class MsgBean implements Parcelable {

    private long memberid;
    private String scid;
    private String nickname;
    private String avatar;
    private int sex;
    private int level;
    private int mtype;
    private int ytypevt;
    private String ytypename;
    private int iscontrol;
    private int msgType;
    private String content;
    private long createtime;
    private Boolean danmaku;
    private int giftid;
    private long goldcoins;
    private String count;
    private int sec;
    private String img;
    private String url;
    private String offset_y;
    private String preffix;
    private String suffix;
    private String preffix_color;
    private String suffix_color;
    private String message_color;
    private String bg_color;
    private float bg_alpha;
    private String button;
    private String color1;
    private String color2;
    private String color3;
    private String text1;
    private String text2;
    private String text3;
    private RedGiftBean bean;

    public MsgBean() {
    }

    protected MsgBean(Parcel in) {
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
        dest.writeInt(this.sex);
        dest.writeInt(this.level);
        dest.writeInt(this.mtype);
        dest.writeInt(this.ytypevt);
        dest.writeString(this.ytypename);
        dest.writeInt(this.iscontrol);
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
        dest.writeLong(this.createtime);
        dest.writeValue(this.danmaku);
        dest.writeInt(this.giftid);
        dest.writeLong(this.goldcoins);
        dest.writeString(this.count);
        dest.writeInt(this.sec);
        dest.writeString(this.img);
        dest.writeString(this.url);
        dest.writeString(this.offset_y);
        dest.writeString(this.preffix);
        dest.writeString(this.suffix);
        dest.writeString(this.preffix_color);
        dest.writeString(this.suffix_color);
        dest.writeString(this.message_color);
        dest.writeString(this.bg_color);
        dest.writeFloat(this.bg_alpha);
        dest.writeString(this.button);
        dest.writeString(this.color1);
        dest.writeString(this.color2);
        dest.writeString(this.color3);
        dest.writeString(this.text1);
        dest.writeString(this.text2);
        dest.writeString(this.text3);
        dest.writeValue(this.bean);
    }

    /**
     * Reads the fields in writeToParcel's order (an inout AIDL argument is read back this way).
     */
    public void readFromParcel(Parcel in) {
        this.memberid = in.readLong();
        this.scid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.sex = in.readInt();
        this.level = in.readInt();
        this.mtype = in.readInt();
        this.ytypevt = in.readInt();
        this.ytypename = in.readString();
        this.iscontrol = in.readInt();
        this.msgType = in.readInt();
        this.content = in.readString();
        this.createtime = in.readLong();
        this.danmaku = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.giftid = in.readInt();
        this.goldcoins = in.readLong();
        this.count = in.readString();
        this.sec = in.readInt();
        this.img = in.readString();
        this.url = in.readString();
        this.offset_y = in.readString();
        this.preffix = in.readString();
        this.suffix = in.readString();
        this.preffix_color = in.readString();
        this.suffix_color = in.readString();
        this.message_color = in.readString();
        this.bg_color = in.readString();
        this.bg_alpha = in.readFloat();
        this.button = in.readString();
        this.color1 = in.readString();
        this.color2 = in.readString();
        this.color3 = in.readString();
        this.text1 = in.readString();
        this.text2 = in.readString();
        this.text3 = in.readString();
        this.bean = (RedGiftBean) in.readValue(RedGiftBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MsgBean> CREATOR = new Parcelable.Creator<MsgBean>() {
        @Override
        public MsgBean createFromParcel(Parcel source) {
            return new MsgBean(source);
        }

        @Override
        public MsgBean[] newArray(int size) {
            return new MsgBean[size];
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

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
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

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public Boolean getDanmaku() {
        return danmaku;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOffset_y() {
        return offset_y;
    }

    public void setOffset_y(String offset_y) {
        this.offset_y = offset_y;
    }

    public String getPreffix() {
        return preffix;
    }

    public void setPreffix(String preffix) {
        this.preffix = preffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPreffix_color() {
        return preffix_color;
    }

    public void setPreffix_color(String preffix_color) {
        this.preffix_color = preffix_color;
    }

    public String getSuffix_color() {
        return suffix_color;
    }

    public void setSuffix_color(String suffix_color) {
        this.suffix_color = suffix_color;
    }

    public String getMessage_color() {
        return message_color;
    }

    public void setMessage_color(String message_color) {
        this.message_color = message_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setBg_alpha(float bg_alpha) {
        this.bg_alpha = bg_alpha;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getColor3() {
        return color3;
    }

    public void setColor3(String color3) {
        this.color3 = color3;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public RedGiftBean getBean() {
        return bean;
    }

    public void setBean(RedGiftBean bean) {
        this.bean = bean;
    }
}
