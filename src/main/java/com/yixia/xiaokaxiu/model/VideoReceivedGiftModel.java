/*
 * Models one page of gifts a user received: paging counters plus a list of ListBean records.
 * initWithDataDic takes the paging header and the gift array as separate JSON inputs and builds
 * each record through ListBean.initWithDataDic. Both classes are Parcelable, but the outer class
 * writes and reads only the four paging counters, so the gift list is not carried through a
 * Parcel.
 */
package com.yixia.xiaokaxiu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的礼物
 */
public class VideoReceivedGiftModel implements Parcelable {
    private int page;
    private int limit;
    private int count;
    private int total;
    private List<ListBean> list;
    /**
     * Lets Android rebuild the model from a Parcel through the protected constructor below.
     */
    public static final Creator<VideoReceivedGiftModel> CREATOR = new Creator<VideoReceivedGiftModel>() {
        @Override
        public VideoReceivedGiftModel createFromParcel(Parcel in) {
            return new VideoReceivedGiftModel(in);
        }

        @Override
        public VideoReceivedGiftModel[] newArray(int size) {
            return new VideoReceivedGiftModel[size];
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
     * One received-gift record. Its parcel write and read orders must stay identical field by
     * field.
     */
    public static class ListBean implements Parcelable {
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

        private long memberid;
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
        private String createtime;
        public String integral;


        public long getMemberid() {
            return memberid;
        }

        public void setMemberid(long memberid) {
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

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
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

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // This order is mirrored exactly by the Parcel constructor below. Adding, removing or
            // reordering a field on only one side shifts every later value.
            parcel.writeLong(memberid);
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
            parcel.writeString(createtime);
            parcel.writeString(integral);
        }

        public ListBean() {
        }

        /**
         * Reads fields in the same order writeToParcel wrote them, which is required because a
         * Parcel has no field names.
         */
        protected ListBean(Parcel in) {
            memberid = in.readLong();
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
            createtime = in.readString();
            integral = in.readString();
        }


        public static List<ListBean> initWithListData(JsonArray jsonObjectArray) {
            List<ListBean> list = new ArrayList<>();
            if (jsonObjectArray != null) {
                JsonObject jsonObject;
                for (int i = 0; i < jsonObjectArray.size(); i++) {
                    // A null or JSON-null element becomes a default ListBean, so the result has
                    // one entry per array element. An element that is not an object makes
                    // getAsJsonObject throw, and that exception is not caught here.
                    jsonObject = (jsonObjectArray.get(i) == null || jsonObjectArray.get(i).isJsonNull()) ? null : jsonObjectArray.get(i).getAsJsonObject();
                    ListBean listBean = initWithDataDic(jsonObject);
                    list.add(listBean);
                }
            }
            return list;
        }

        /**
         * 初始化方法
         */
        public static ListBean initWithDataDic(JsonObject jsonObject) {
            // For a null object the bean keeps Java defaults: numbers are 0 and strings are null,
            // not "".
            ListBean listBean = new ListBean();
            if (jsonObject != null) {
                // Fields are read in this order. If one value has the wrong JSON type, the ones
                // after it keep their defaults while earlier ones stay filled.
                try {
                    listBean.memberid = jsonObject.get("memberid") == null || jsonObject.get("memberid").isJsonNull() ? 0 : jsonObject.get("memberid").getAsLong();
                    listBean.nickname = jsonObject.get("nickname") == null || jsonObject.get("nickname").isJsonNull() ? "" : jsonObject.get("nickname").getAsString();
                    listBean.avatar = jsonObject.get("avatar") == null || jsonObject.get("avatar").isJsonNull() ? "" : jsonObject.get("avatar").getAsString();
                    listBean.mtype = jsonObject.get("mtype") == null || jsonObject.get("mtype").isJsonNull() ? "" : jsonObject.get("mtype").getAsString();
                    listBean.giftid = jsonObject.get("giftid") == null || jsonObject.get("giftid").isJsonNull() ? "" : jsonObject.get("giftid").getAsString();
                    listBean.giftname = jsonObject.get("giftname") == null || jsonObject.get("giftname").isJsonNull() ? "" : jsonObject.get("giftname").getAsString();
                    listBean.integral = jsonObject.get("integral") == null || jsonObject.get("integral").isJsonNull() ? "" : jsonObject.get("integral").getAsString();
                    listBean.giftcover = jsonObject.get("giftcover") == null || jsonObject.get("giftcover").isJsonNull() ? "" : jsonObject.get("giftcover").getAsString();
                    listBean.videoid = jsonObject.get("videoid") == null || jsonObject.get("videoid").isJsonNull() ? 0 : jsonObject.get("videoid").getAsInt();
                    listBean.videocover = jsonObject.get("videocover") == null || jsonObject.get("videocover").isJsonNull() ? "" : jsonObject.get("videocover").getAsString();
                    listBean.videotype = jsonObject.get("videotype") == null || jsonObject.get("videotype").isJsonNull() ? 0 : jsonObject.get("videotype").getAsInt();
                    listBean.createtime = jsonObject.get("createtime") == null || jsonObject.get("createtime").isJsonNull() ? "" : jsonObject.get("createtime").getAsString();
                    listBean.mtypename = jsonObject.get("mtypename") == null || jsonObject.get("mtypename").isJsonNull() ? "" : jsonObject.get("mtypename").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return listBean;
        }

    }

    /**
     * Restores only the paging counters, so the list field is null after unparceling.
     */
    protected VideoReceivedGiftModel(Parcel in) {
        page = in.readInt();
        limit = in.readInt();
        count = in.readInt();
        total = in.readInt();
    }

    public VideoReceivedGiftModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the counters; this must match the read order in the Parcel constructor.
        parcel.writeInt(page);
        parcel.writeInt(limit);
        parcel.writeInt(count);
        parcel.writeInt(total);
    }

    /**
     * 初始化
     */
    public static VideoReceivedGiftModel initWithDataDic(JsonObject jsonObject, JsonArray jsonArray) {
        // A null header leaves page, limit, count and total at 0, but the list is still built from
        // the array.
        VideoReceivedGiftModel videoReceivedGiftModel = new VideoReceivedGiftModel();
        try {
            if (jsonObject != null) {
                videoReceivedGiftModel.page = jsonObject.get("page") == null || jsonObject.get("page").isJsonNull() ? 0 : jsonObject.get("page").getAsInt();
                videoReceivedGiftModel.limit = jsonObject.get("limit") == null || jsonObject.get("limit").isJsonNull() ? 0 : jsonObject.get("limit").getAsInt();
                videoReceivedGiftModel.count = jsonObject.get("count") == null || jsonObject.get("count").isJsonNull() ? 0 : jsonObject.get("count").getAsInt();
                videoReceivedGiftModel.total = jsonObject.get("total") == null || jsonObject.get("total").isJsonNull() ? 0 : jsonObject.get("total").getAsInt();
            }
            // A null array gives an empty list. An exception thrown while building the list, for
            // example from a non-object element, is caught below and leaves list null.
            videoReceivedGiftModel.list = ListBean.initWithListData(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoReceivedGiftModel;
    }

}
