package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live stream (or a paid course held as a live), filled by Gson from the server's answer. The
 * course and pay fields are those of a course; is_paid and is_paid_pkg say whether the member has
 * bought the single lesson or the monthly package.
 */
public class LiveBean implements Parcelable {

    public static final Parcelable.Creator<LiveBean> CREATOR = new Parcelable.Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel source) {
            return new LiveBean(source);
        }

        @Override
        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };

    private String scid;
    private long memberid;
    private String nickname;
    private String avatar;
    private String integral;
    private int ytypevt;
    private String ytypename;
    private int isfocus;
    private int isblack;
    private int iscontrol;
    private String title;
    private String desc;
    private String tag;
    private String ext;
    private int type;
    private int livetype;
    private int play_type;
    private int showtype;
    private String source;
    private int status;
    private String playurl;
    private String m3u8url;
    private String secretkey;
    private int width;
    private int height;
    private long createtime;
    private long duration;
    private int views;
    private int online;
    private long enumber;
    private int show_watermark;
    private int can_linkmic;
    private String msg_linkmic;
    private String product_link;
    private int with_product;
    private long seller_id;
    private String liveid;
    private long live_id;
    private long course_id;
    private String course_title;
    private String course_summary;
    private String course_tag;
    private int course_stage;
    private int course_status;
    private String buy_note;
    private String price;
    private int discount_fee;
    private int discount_fee_pkg;
    private int real_fee_pkg;
    private int total_fee_pkg;
    private int total_num;
    private String live_total;
    private int subscribe_total;
    private long start_time;
    private long end_time;
    private int pay_status;
    private int pay_status_pkg;
    private int is_paid;
    private int is_paid_pkg;
    private long paid_active_statrtime;
    private long paid_active_endtime;
    private int free_watch_seconds;
    private int remain_seconds;
    private CoverBean covers;
    private ShopProductBean product;

    public LiveBean() {
    }

    protected LiveBean(Parcel in) {
        this.scid = in.readString();
        this.memberid = in.readLong();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.integral = in.readString();
        this.ytypevt = in.readInt();
        this.ytypename = in.readString();
        this.isfocus = in.readInt();
        this.isblack = in.readInt();
        this.iscontrol = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.tag = in.readString();
        this.ext = in.readString();
        this.type = in.readInt();
        this.livetype = in.readInt();
        this.play_type = in.readInt();
        this.showtype = in.readInt();
        this.source = in.readString();
        this.status = in.readInt();
        this.playurl = in.readString();
        this.m3u8url = in.readString();
        this.secretkey = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.createtime = in.readLong();
        this.duration = in.readLong();
        this.views = in.readInt();
        this.online = in.readInt();
        this.enumber = in.readLong();
        this.show_watermark = in.readInt();
        this.can_linkmic = in.readInt();
        this.msg_linkmic = in.readString();
        this.product_link = in.readString();
        this.with_product = in.readInt();
        this.seller_id = in.readLong();
        this.liveid = in.readString();
        this.live_id = in.readLong();
        this.course_id = in.readLong();
        this.course_title = in.readString();
        this.course_summary = in.readString();
        this.course_tag = in.readString();
        this.course_stage = in.readInt();
        this.course_status = in.readInt();
        this.buy_note = in.readString();
        this.price = in.readString();
        this.discount_fee = in.readInt();
        this.discount_fee_pkg = in.readInt();
        this.real_fee_pkg = in.readInt();
        this.total_fee_pkg = in.readInt();
        this.total_num = in.readInt();
        this.live_total = in.readString();
        this.subscribe_total = in.readInt();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.pay_status = in.readInt();
        this.pay_status_pkg = in.readInt();
        this.is_paid = in.readInt();
        this.is_paid_pkg = in.readInt();
        this.paid_active_statrtime = in.readLong();
        this.paid_active_endtime = in.readLong();
        this.free_watch_seconds = in.readInt();
        this.remain_seconds = in.readInt();
        this.covers = (CoverBean) in.readValue(CoverBean.class.getClassLoader());
        this.product = (ShopProductBean) in.readValue(ShopProductBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scid);
        dest.writeLong(this.memberid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.integral);
        dest.writeInt(this.ytypevt);
        dest.writeString(this.ytypename);
        dest.writeInt(this.isfocus);
        dest.writeInt(this.isblack);
        dest.writeInt(this.iscontrol);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.tag);
        dest.writeString(this.ext);
        dest.writeInt(this.type);
        dest.writeInt(this.livetype);
        dest.writeInt(this.play_type);
        dest.writeInt(this.showtype);
        dest.writeString(this.source);
        dest.writeInt(this.status);
        dest.writeString(this.playurl);
        dest.writeString(this.m3u8url);
        dest.writeString(this.secretkey);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.createtime);
        dest.writeLong(this.duration);
        dest.writeInt(this.views);
        dest.writeInt(this.online);
        dest.writeLong(this.enumber);
        dest.writeInt(this.show_watermark);
        dest.writeInt(this.can_linkmic);
        dest.writeString(this.msg_linkmic);
        dest.writeString(this.product_link);
        dest.writeInt(this.with_product);
        dest.writeLong(this.seller_id);
        dest.writeString(this.liveid);
        dest.writeLong(this.live_id);
        dest.writeLong(this.course_id);
        dest.writeString(this.course_title);
        dest.writeString(this.course_summary);
        dest.writeString(this.course_tag);
        dest.writeInt(this.course_stage);
        dest.writeInt(this.course_status);
        dest.writeString(this.buy_note);
        dest.writeString(this.price);
        dest.writeInt(this.discount_fee);
        dest.writeInt(this.discount_fee_pkg);
        dest.writeInt(this.real_fee_pkg);
        dest.writeInt(this.total_fee_pkg);
        dest.writeInt(this.total_num);
        dest.writeString(this.live_total);
        dest.writeInt(this.subscribe_total);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeInt(this.pay_status);
        dest.writeInt(this.pay_status_pkg);
        dest.writeInt(this.is_paid);
        dest.writeInt(this.is_paid_pkg);
        dest.writeLong(this.paid_active_statrtime);
        dest.writeLong(this.paid_active_endtime);
        dest.writeInt(this.free_watch_seconds);
        dest.writeInt(this.remain_seconds);
        dest.writeValue(this.covers);
        dest.writeValue(this.product);
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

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

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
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

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getType() {
        return type;
    }

    public int getLivetype() {
        return livetype;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getM3u8url() {
        return m3u8url;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getCreatetime() {
        return createtime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getEnumber() {
        return enumber;
    }

    public int getShow_watermark() {
        return show_watermark;
    }

    public int getCan_linkmic() {
        return can_linkmic;
    }

    public String getMsg_linkmic() {
        return msg_linkmic;
    }

    public String getProduct_link() {
        return product_link;
    }

    public int getWith_product() {
        return with_product;
    }

    public long getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(long seller_id) {
        this.seller_id = seller_id;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public long getLive_id() {
        return live_id;
    }

    public void setLive_id(long live_id) {
        this.live_id = live_id;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getCourse_summary() {
        return course_summary;
    }

    public void setCourse_summary(String course_summary) {
        this.course_summary = course_summary;
    }

    public String getCourse_tag() {
        return course_tag;
    }

    public void setCourse_tag(String course_tag) {
        this.course_tag = course_tag;
    }

    public int getCourse_stage() {
        return course_stage;
    }

    public void setCourse_stage(int course_stage) {
        this.course_stage = course_stage;
    }

    public int getCourse_status() {
        return course_status;
    }

    public void setCourse_status(int course_status) {
        this.course_status = course_status;
    }

    public String getBuy_note() {
        return buy_note;
    }

    public void setBuy_note(String buy_note) {
        this.buy_note = buy_note;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getDiscount_fee() {
        return discount_fee;
    }

    public int getDiscount_fee_pkg() {
        return discount_fee_pkg;
    }

    public void setDiscount_fee_pkg(int discount_fee_pkg) {
        this.discount_fee_pkg = discount_fee_pkg;
    }

    public int getReal_fee_pkg() {
        return real_fee_pkg;
    }

    public void setReal_fee_pkg(int real_fee_pkg) {
        this.real_fee_pkg = real_fee_pkg;
    }

    public int getTotal_fee_pkg() {
        return total_fee_pkg;
    }

    public void setTotal_fee_pkg(int total_fee_pkg) {
        this.total_fee_pkg = total_fee_pkg;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getLive_total() {
        return live_total;
    }

    public int getSubscribe_total() {
        return subscribe_total;
    }

    public void setSubscribe_total(int subscribe_total) {
        this.subscribe_total = subscribe_total;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getPay_status_pkg() {
        return pay_status_pkg;
    }

    public void setPay_status_pkg(int pay_status_pkg) {
        this.pay_status_pkg = pay_status_pkg;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public int getIs_paid_pkg() {
        return is_paid_pkg;
    }

    public void setIs_paid_pkg(int is_paid_pkg) {
        this.is_paid_pkg = is_paid_pkg;
    }

    public long getPaid_active_statrtime() {
        return paid_active_statrtime;
    }

    public void setPaid_active_statrtime(long paid_active_statrtime) {
        this.paid_active_statrtime = paid_active_statrtime;
    }

    public long getPaid_active_endtime() {
        return paid_active_endtime;
    }

    public void setPaid_active_endtime(long paid_active_endtime) {
        this.paid_active_endtime = paid_active_endtime;
    }

    public int getFree_watch_seconds() {
        return free_watch_seconds;
    }

    public int getRemain_seconds() {
        return remain_seconds;
    }

    public void setRemain_seconds(int remain_seconds) {
        this.remain_seconds = remain_seconds;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public ShopProductBean getProduct() {
        return product;
    }
}
