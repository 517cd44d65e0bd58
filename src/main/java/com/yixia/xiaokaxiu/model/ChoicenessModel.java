/*
 * Carries one page of featured video entries between Android components through Parcelable. The
 * outer model holds four paging counters and a list of ChoicenessBean, and each bean holds one
 * video with its author, counters, share data and a nested TopicModel list. Both classes rebuild
 * themselves in their Parcel constructors by reading fields in exactly the order writeToParcel
 * writes them. Any field that is added, removed or retyped must therefore change both methods
 * together, or every value after it is read from the wrong position. No JSON parsing is done here;
 * values arrive from a Parcel or through setters.
 */
package com.yixia.xiaokaxiu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** ------------------------------------------------------------------------------------------
 * 类功能描述: 精选
 * ------------------------------------------------------------------------------------------	  
 */
public class ChoicenessModel implements Parcelable {

    /**
     * These paging values are written to the Parcel in the order page, limit, count, total, and
     * they are read back in that same order.
     */
    private int page;
    private int limit;
    private int count;
    private int total;
    /**
     * May be null. writeTypedList writes a null list as a marker, and createTypedArrayList reads
     * that marker back as null rather than as an empty list.
     */
    private List<ChoicenessBean> list;

    /**
     * Protected, so outside code gets instances through CREATOR. It reads the four ints and then
     * the bean list, matching writeToParcel.
     */
    protected ChoicenessModel(Parcel in) {
        // The first int in the stream is page. Swapping any of these four reads would go unnoticed
        // at runtime, because all of them are ints of the same width.
        page = in.readInt();
        limit = in.readInt();
        count = in.readInt();
        total = in.readInt();
        // Each element is built by ChoicenessBean.CREATOR, which in turn runs the bean's Parcel
        // constructor.
        list = in.createTypedArrayList(ChoicenessBean.CREATOR);
    }
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this model.
     */
    public List<ChoicenessBean> getChoicenesslist() {
        return list;
    }

    public void setChoicenesslist(List<ChoicenessBean> list) {
        this.list = list;
    }

    /**
     * Required by the Parcelable contract: Android looks up this field by name to unmarshal the
     * class, and newArray backs typed array creation.
     */
    public static final Creator<ChoicenessModel> CREATOR = new Creator<ChoicenessModel>() {
        @Override
        public ChoicenessModel createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which is why unmarshalling works from
            // outside the class.
            return new ChoicenessModel(in);
        }

        @Override
        public ChoicenessModel[] newArray(int size) {
            return new ChoicenessModel[size];
        }
    };

    /**
     * A return of 0 means no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: four ints, then the typed list. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        dest.writeInt(limit);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeTypedList(list);
    }

    /**
     * One featured video entry. It is also Parcelable, so the outer list can be written with
     * writeTypedList.
     */
    public static class ChoicenessBean implements Parcelable {


        /**
         * video
         */
        private long videoid;

        /**
         * 是否推荐
         */
        private int videoType;

        /**
         * 秒开Id
         */
        private String scid;

        /**
         * 标题
         */
        private String title;

        /**
         * 用户ID
         */
        private long memberid;

        /**
         * 封面图片
         */
        private String cover;

        /**
         * 连接地址(供分享使用)
         */
        private String linkurl;

        /**
         * voice的id
         */
        private int voiceid;

        /**
         * 阅读数
         */
        private int hits;

        /**
         * topiccount
         */
        private int topiccount;

        /**
         * 喜欢数量
         */
        private int praisecount;

        /**
         * 视频状态(拍摄(已上传的)--2 审核-：-1 推荐(审核通过) ：0)
         */
        private String status;

        /**
         * 经度
         */
        private String lon;

        /**
         * 纬度
         */
        private String lat;

        /**
         * 类型(1视频, 2音频, 3自拍 ,4相册,5文件)
         */
        private int type;

        /**
         * 描述
         */
        private String desc;

        /**
         * 修改时间
         */
        private String updatetime;

        /**
         * 创建IP
         */
        private String createip;

        /**
         * 创建时间
         */
        private long createtime;

        /**
         * key键( 手机端上传的md5加密)
         */
        private int upkey;

        /**
         * *********************** 会员属性 ***************************
         */
        private String nickname;
        /**
         * 头像
         */
        private String avatar;

        /**
         * 会员类型 0普通会员1认证会员2认证草根3认证达人4认证机构
         */
        private String mtype;

        /**
         * 会员类型名称 例如：认证
         */
        private String mtypename;

        /**
         * 个人积分
         */
        private String integral;

        /**
         * 性别
         */
        private String sex;

        /**
         * 是否关注此用户 0 是 1不是
         */
        private int isfocus;

        /**
         * 是否喜欢
         */
        private int ispraise;

        /**
         * Written and read as a typed list through TopicModel.CREATOR, so TopicModel must itself
         * be Parcelable with a matching CREATOR.
         */
        private List<TopicModel> topic_list;

        /**
         * 分享成功签名
         */
        private String sign;

        /**
         * 分享链接的到期时间
         */
        private String expiration_time;

        /**
         * 是否可以下载
         */
        private String is_download;

        /**
         * Public, unlike the outer model's constructor. It reads values in writeToParcel's order,
         * and videoid, memberid and createtime must stay longs or every later value shifts.
         */
        public ChoicenessBean(Parcel in) {
            // The first value must be the long videoid; reading it as an int would misalign every
            // following value.
            videoid = in.readLong();
            videoType = in.readInt();
            scid = in.readString();
            title = in.readString();
            memberid = in.readLong();
            cover = in.readString();
            linkurl = in.readString();
            voiceid = in.readInt();
            hits = in.readInt();
            topiccount = in.readInt();
            praisecount = in.readInt();
            status = in.readString();
            lon = in.readString();
            lat = in.readString();
            type = in.readInt();
            desc = in.readString();
            updatetime = in.readString();
            createip = in.readString();
            // createtime travels as a long while updatetime travels as a String, and each must be
            // read with the same type it was written with.
            createtime = in.readLong();
            upkey = in.readInt();
            nickname = in.readString();
            avatar = in.readString();
            mtype = in.readString();
            mtypename = in.readString();
            integral = in.readString();
            sex = in.readString();
            isfocus = in.readInt();
            ispraise = in.readInt();
            // The nested topics sit between ispraise and sign in the stream, so their position is
            // part of the format.
            topic_list = in.createTypedArrayList(TopicModel.CREATOR);
            sign = in.readString();
            expiration_time = in.readString();
            // is_download is the last value. A new field appended here must also be appended at
            // the end of writeToParcel.
            is_download =in.readString();
        }

        /**
         * Leaves all fields at their defaults, with numbers at 0 and strings and topic_list at
         * null, for callers that fill the bean through setters.
         */
        public ChoicenessBean() {

        }

        public long getVideoid() {
            return videoid;
        }

        public void setVideoid(long videoid) {
            this.videoid = videoid;
        }

        public int getVideoType() {
            return videoType;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public String getScid() {
            return scid;
        }

        public void setScid(String scid) {
            this.scid = scid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getMemberid() {
            return memberid;
        }

        public void setMemberid(long memberid) {
            this.memberid = memberid;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public int getVoiceid() {
            return voiceid;
        }

        public void setVoiceid(int voiceid) {
            this.voiceid = voiceid;
        }

        public int getHits() {
            return hits;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }

        public int getTopiccount() {
            return topiccount;
        }

        public void setTopiccount(int topiccount) {
            this.topiccount = topiccount;
        }

        public int getPraisecount() {
            return praisecount;
        }

        public void setPraisecount(int praisecount) {
            this.praisecount = praisecount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getCreateip() {
            return createip;
        }

        public void setCreateip(String createip) {
            this.createip = createip;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public int getUpkey() {
            return upkey;
        }

        public void setUpkey(int upkey) {
            this.upkey = upkey;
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

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public String getMtypename() {
            return mtypename;
        }

        public void setMtypename(String mtypename) {
            this.mtypename = mtypename;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getIsfocus() {
            return isfocus;
        }

        public void setIsfocus(int isfocus) {
            this.isfocus = isfocus;
        }

        public int getIspraise() {
            return ispraise;
        }

        public void setIspraise(int ispraise) {
            this.ispraise = ispraise;
        }

        /**
         * Returns the list itself, not a copy.
         */
        public List<TopicModel> getTopic_list() {
            return topic_list;
        }

        public void setTopic_list(List<TopicModel> topic_list) {
            this.topic_list = topic_list;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getExpiration_time() {
            return expiration_time;
        }

        public void setExpiration_time(String expiration_time) {
            this.expiration_time = expiration_time;
        }

        public String getIs_download(){
            return is_download;
        }

        public void setIs_download(String is_download){
            this.is_download=is_download;
        };

        /**
         * Used by the outer model's createTypedArrayList and by any Parcel that holds a single
         * bean.
         */
        public static final Creator<ChoicenessBean> CREATOR = new Creator<ChoicenessBean>() {
            @Override
            public ChoicenessBean createFromParcel(Parcel in) {
                return new ChoicenessBean(in);
            }

            @Override
            public ChoicenessBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, as the Creator contract
                // expects.
                return new ChoicenessBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in the same order the Parcel constructor reads them. writeString accepts
         * null strings, and they are read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(videoid);
            dest.writeInt(videoType);
            dest.writeString(scid);
            dest.writeString(title);
            dest.writeLong(memberid);
            dest.writeString(cover);
            dest.writeString(linkurl);
            dest.writeInt(voiceid);
            dest.writeInt(hits);
            dest.writeInt(topiccount);
            dest.writeInt(praisecount);
            // status is written as a String, so its numeric codes travel as text.
            dest.writeString(status);
            dest.writeString(lon);
            dest.writeString(lat);
            dest.writeInt(type);
            dest.writeString(desc);
            dest.writeString(updatetime);
            dest.writeString(createip);
            dest.writeLong(createtime);
            dest.writeInt(upkey);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeString(mtype);
            dest.writeString(mtypename);
            dest.writeString(integral);
            dest.writeString(sex);
            dest.writeInt(isfocus);
            dest.writeInt(ispraise);
            // A null topic_list is written as a marker and comes back as null rather than as an
            // empty list.
            dest.writeTypedList(topic_list);
            dest.writeString(sign);
            dest.writeString(expiration_time);
            dest.writeString(is_download);
        }
    }
}
