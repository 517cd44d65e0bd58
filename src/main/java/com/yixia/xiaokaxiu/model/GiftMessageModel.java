/*
 * Holds one page of gift records, built from a Gson JSON object with the paging numbers plus a
 * separate JSON array with the records. initWithDataDic is the entry point: it reads page, limit,
 * count and total, then hands the array to ListBean.initWithListData, which builds one ListBean
 * per element through ListBean.initWithDataDic. Missing or JSON-null keys fall back to 0 for
 * numbers and "" for strings. Both classes can also be passed through an Android Parcel, where the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.yixia.xiaokaxiu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GiftMessageModel implements Parcelable {

    private int page;
    private int limit;
    private int count;
    private int total;
    /**
     * Stays null until setList is called; initWithDataDic sets it unless an exception ends parsing
     * before it reaches setList.
     */
    private List<ListBean> list;

    /**
     * Reads the four ints in the order writeToParcel writes them: page, limit, count, total.
     * Adding or reordering a field needs the same change in both places, or later values are read
     * from the wrong slot.
     */
    protected GiftMessageModel(Parcel in) {
        page = in.readInt();
        limit = in.readInt();
        count = in.readInt();
        total = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances from a Parcel, so the name
     * and its public static final modifiers must stay as they are.
     */
    public static final Creator<GiftMessageModel> CREATOR = new Creator<GiftMessageModel>() {
        @Override
        public GiftMessageModel createFromParcel(Parcel in) {
            return new GiftMessageModel(in);
        }

        @Override
        public GiftMessageModel[] newArray(int size) {
            return new GiftMessageModel[size];
        }
    };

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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used. The write order here is the contract with the Parcel
     * constructor above.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(page);
        parcel.writeInt(limit);
        parcel.writeInt(count);
        parcel.writeInt(total);
    }

    /**
     * Used by initWithDataDic, which fills the fields through setters. A bare instance has zero
     * counters and a null list.
     */
    public GiftMessageModel() {
    }

    /**
     * Never returns null. A null jsonObject leaves the four counters at 0 but still parses info.
     * Any exception is printed and swallowed, so the result holds whatever was set before the
     * failure. Example: {"page":1,"limit":"abc"} sets page to 1, then throws on limit. count and
     * total stay 0, setList is never reached, and getList() returns null.
     */
    public static GiftMessageModel initWithDataDic(JsonObject jsonObject, JsonArray info) {
        GiftMessageModel giftMessageModel = new GiftMessageModel();
        try {
            if (jsonObject != null) {
                // Each key is checked for absence (get returns null) and for JSON null before
                // conversion. Gson's getAsInt also accepts a numeric string, so "20" gives 20.
                giftMessageModel.setPage((jsonObject.get("page") != null && !jsonObject.get("page").isJsonNull()) ? jsonObject.get("page").getAsInt() : 0);
                giftMessageModel.setLimit((jsonObject.get("limit") != null && !jsonObject.get("limit").isJsonNull()) ? jsonObject.get("limit").getAsInt() : 0);
                giftMessageModel.setCount((jsonObject.get("count") != null && !jsonObject.get("count").isJsonNull()) ? jsonObject.get("count").getAsInt() : 0);
                giftMessageModel.setTotal((jsonObject.get("total") != null && !jsonObject.get("total").isJsonNull()) ? jsonObject.get("total").getAsInt() : 0);
            }
            // Runs even when jsonObject is null, so an array without a header still yields beans.
            // A null info gives an empty list, not null.
            giftMessageModel.setList(ListBean.initWithListData(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftMessageModel;
    }

    /**
     * One gift record. Beans parsed from a JSON object default their fields to "" or 0, but a bean
     * made for a null element keeps null strings.
     */
    public static class ListBean implements Parcelable {

        private int memberid;
        private String avatar;
        private String nickname;
        private String mtype;
        private String mtypename;
        private String giftid;
        private String giftname;
        private String giftcover;
        private int videoid;
        private String videocover;
        private int videotype;
        private long createtime;
        public String integral;

        /**
         * Must read in exactly the order writeToParcel writes. memberid, videoid and videotype are
         * ints and createtime is a long, so a read of the wrong type shifts every later field.
         */
        protected ListBean(Parcel in) {
            memberid = in.readInt();
            avatar = in.readString();
            nickname = in.readString();
            mtype = in.readString();
            mtypename = in.readString();
            giftid = in.readString();
            giftname = in.readString();
            giftcover = in.readString();
            videoid = in.readInt();
            videocover = in.readString();
            videotype = in.readInt();
            createtime = in.readLong();
            integral = in.readString();
        }

        /**
         * Used by the JSON factories; fields start as null or 0 until set.
         */
        public ListBean() {
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public int getMemberid() {
            return memberid;
        }

        public void setMemberid(int memberid) {
            this.memberid = memberid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public String getGiftid() {
            return giftid;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        public String getGiftname() {
            return giftname;
        }

        public void setGiftname(String giftname) {
            this.giftname = giftname;
        }

        public String getGiftcover() {
            return giftcover;
        }

        public void setGiftcover(String giftcover) {
            this.giftcover = giftcover;
        }

        public int getVideoid() {
            return videoid;
        }

        public void setVideoid(int videoid) {
            this.videoid = videoid;
        }

        public String getVideocover() {
            return videocover;
        }

        public void setVideocover(String videocover) {
            this.videocover = videocover;
        }

        public int getVideotype() {
            return videotype;
        }

        public void setVideotype(int videotype) {
            this.videotype = videotype;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the contract with ListBean(Parcel). Parcel.writeString accepts null, so
         * beans built from a null element can still be parceled.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(memberid);
            parcel.writeString(avatar);
            parcel.writeString(nickname);
            parcel.writeString(mtype);
            parcel.writeString(mtypename);
            parcel.writeString(giftid);
            parcel.writeString(giftname);
            parcel.writeString(giftcover);
            parcel.writeInt(videoid);
            parcel.writeString(videocover);
            parcel.writeInt(videotype);
            parcel.writeLong(createtime);
            parcel.writeString(integral);
        }

        /**
         * Keeps one entry per array element, in order, including JSON-null elements, which become
         * beans with default fields; [obj, null] gives a list of size 2. An element that is
         * neither null nor an object makes getAsJsonObject throw. This method does not catch that,
         * so it reaches the caller's catch.
         */
        public static List<ListBean> initWithListData(JsonArray info) {
            List<ListBean> list = new ArrayList<>();
            if (info != null) {
                for (int i = 0; i < info.size(); i++) {
                    list.add(initWithDataDic((info.get(i) != null && !info.get(i).isJsonNull()) ? info.get(i).getAsJsonObject() : null));
                }
            }
            return list;
        }

        /**
         * Returns a new bean even for null input, so callers never get null from here. All
         * conversions run in one try block. If videoid holds "x", memberid through giftcover are
         * already set, while videoid and every field after it keep their defaults: 0 for numbers,
         * null for strings.
         */
        public static ListBean initWithDataDic(JsonObject jsonObject) {
            ListBean bean = new ListBean();
            if (jsonObject == null) {
                return bean;
            }
            try {
                bean.setMemberid((jsonObject.get("memberid") != null && !jsonObject.get("memberid").isJsonNull()) ? jsonObject.get("memberid").getAsInt() : 0);
                // Setter order is the parse order that decides which fields survive a failure, so
                // moving a line changes what a partly bad record keeps.
                bean.setNickname((jsonObject.get("nickname") != null && !jsonObject.get("nickname").isJsonNull()) ? jsonObject.get("nickname").getAsString() : "");
                bean.setAvatar((jsonObject.get("avatar") != null && !jsonObject.get("avatar").isJsonNull()) ? jsonObject.get("avatar").getAsString() : "");
                bean.setMtype((jsonObject.get("mtype") != null && !jsonObject.get("mtype").isJsonNull()) ? jsonObject.get("mtype").getAsString() : "");
                bean.setGiftid((jsonObject.get("giftid") != null && !jsonObject.get("giftid").isJsonNull()) ? jsonObject.get("giftid").getAsString() : "");
                bean.setGiftname((jsonObject.get("giftname") != null && !jsonObject.get("giftname").isJsonNull()) ? jsonObject.get("giftname").getAsString() : "");
                bean.setIntegral((jsonObject.get("integral") != null && !jsonObject.get("integral").isJsonNull()) ? jsonObject.get("integral").getAsString() : "");
                bean.setGiftcover((jsonObject.get("giftcover") != null && !jsonObject.get("giftcover").isJsonNull()) ? jsonObject.get("giftcover").getAsString() : "");
                bean.setVideoid((jsonObject.get("videoid") != null && !jsonObject.get("videoid").isJsonNull()) ? jsonObject.get("videoid").getAsInt() : 0);
                bean.setVideocover((jsonObject.get("videocover") != null && !jsonObject.get("videocover").isJsonNull()) ? jsonObject.get("videocover").getAsString() : "");
                bean.setVideotype((jsonObject.get("videotype") != null && !jsonObject.get("videotype").isJsonNull()) ? jsonObject.get("videotype").getAsInt() : 0);
                bean.setCreatetime((jsonObject.get("createtime") != null && !jsonObject.get("createtime").isJsonNull()) ? jsonObject.get("createtime").getAsLong() : 0);
                bean.setMtypename((jsonObject.get("mtypename") != null && !jsonObject.get("mtypename").isJsonNull()) ? jsonObject.get("mtypename").getAsString() : "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

    }
}
