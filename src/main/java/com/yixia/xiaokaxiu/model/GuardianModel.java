/*
 * Holds one page of member entries with paging fields and running totals, built from a Gson JSON
 * object plus a JSON array of entries. initWithDataDic reads the header fields, then calls
 * initWithListData, which turns each array element into a ListBean through
 * ListBean.initWithDataDic. page and count are kept as strings, so a JSON number 2 is stored as
 * "2", and alldiamond is a long. Both classes are Parcelable, and each Parcel constructor must
 * read fields in the order its writeToParcel writes them.
 */
package com.yixia.xiaokaxiu.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class GuardianModel implements Parcelable {

    private String page;
    private int limit;
    private String count;
    private int total;
    private long alldiamond;
    private String allgoldcoin;
    private List<ListBean> list;

    /**
     * Reads string, int, string, int, long, string, mirroring writeToParcel. Swapping a readString
     * for a readInt here corrupts every later field.
     */
    protected GuardianModel(Parcel in) {
        page = in.readString();
        limit = in.readInt();
        count = in.readString();
        total = in.readInt();
        alldiamond = in.readLong();
        allgoldcoin = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so the name and modifiers
     * must stay.
     */
    public static final Creator<GuardianModel> CREATOR = new Creator<GuardianModel>() {
        @Override
        public GuardianModel createFromParcel(Parcel in) {
            return new GuardianModel(in);
        }

        @Override
        public GuardianModel[] newArray(int size) {
            return new GuardianModel[size];
        }
    };

    /**
     * Flags are not used. This order is the contract with GuardianModel(Parcel).
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(page);
        parcel.writeInt(limit);
        parcel.writeString(count);
        parcel.writeInt(total);
        parcel.writeLong(alldiamond);
        parcel.writeString(allgoldcoin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getAlldiamond() {
        return alldiamond;
    }

    public void setAlldiamond(long alldiamond) {
        this.alldiamond = alldiamond;
    }

    public String getAllgoldcoin() {
        return allgoldcoin;
    }

    public void setAllgoldcoin(String allgoldcoin) {
        this.allgoldcoin = allgoldcoin;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public GuardianModel() {
    }

    /**
     * Never returns null. A null jsonObject skips the header, leaving page, count and allgoldcoin
     * null rather than "", but the list is still built from info. Exceptions are printed and
     * swallowed. For example, a total of "x" leaves total, alldiamond and allgoldcoin unset and
     * skips setList, so getList() returns null.
     */
    public static GuardianModel initWithDataDic(JsonObject jsonObject, JsonArray info) {
        GuardianModel guardianModel = new GuardianModel();
        try {
            if (jsonObject != null) {
                // getAsString turns a JSON number into text. An object or array value throws here
                // and ends header parsing.
                guardianModel.setPage((jsonObject.get("page") != null && !jsonObject.get("page").isJsonNull()) ? jsonObject.get("page").getAsString() : "");
                guardianModel.setLimit((jsonObject.get("limit") != null && !jsonObject.get("limit").isJsonNull()) ? jsonObject.get("limit").getAsInt() : 0);
                guardianModel.setCount((jsonObject.get("count") != null && !jsonObject.get("count").isJsonNull()) ? jsonObject.get("count").getAsString() : "");
                guardianModel.setTotal((jsonObject.get("total") != null && !jsonObject.get("total").isJsonNull()) ? jsonObject.get("total").getAsInt() : 0);
                guardianModel.setAlldiamond((jsonObject.get("alldiamond") != null && !jsonObject.get("alldiamond").isJsonNull()) ? jsonObject.get("alldiamond").getAsLong() : 0);
                guardianModel.setAllgoldcoin((jsonObject.get("allgoldcoin") != null && !jsonObject.get("allgoldcoin").isJsonNull()) ? jsonObject.get("allgoldcoin").getAsString() : "");

            }
            // initWithListData never returns null, so once this line runs getList() is non-null,
            // and empty for a null info.
            guardianModel.setList(initWithListData(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guardianModel;
    }

    /**
     * Builds one bean per element, in array order. A JSON-null element becomes a bean with default
     * fields. A non-object element makes getAsJsonObject throw out of this method, uncaught.
     */
    public static List<ListBean> initWithListData(JsonArray jsonElements) {
        List<ListBean> list = new ArrayList<>();
        if (jsonElements != null) {
            for (int i = 0; i < jsonElements.size(); i++) {
                list.add(ListBean.initWithDataDic((jsonElements.get(i) != null && !jsonElements.get(i).isJsonNull()) ? jsonElements.get(i).getAsJsonObject() : null));
            }
        }
        return list;
    }

    /**
     * One member entry. All fields except memberid are strings, so amounts such as sent_diamond
     * and goldcoin need parsing before arithmetic.
     */
    public static class ListBean implements Parcelable {

        private long memberid;
        private String nickname;
        private String avatar;
        private String type;
        private String mtype;
        private String integral;
        private String sent_diamond;
        private String goldcoin;

        /**
         * Reads a long and then seven strings, the same order writeToParcel uses.
         */
        protected ListBean(Parcel in) {
            memberid = in.readLong();
            nickname = in.readString();
            avatar = in.readString();
            type = in.readString();
            mtype = in.readString();
            integral = in.readString();
            sent_diamond = in.readString();
            goldcoin = in.readString();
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getSent_diamond() {
            return sent_diamond;
        }

        public void setSent_diamond(String sent_diamond) {
            this.sent_diamond = sent_diamond;
        }

        public String getGoldcoin() {
            return goldcoin;
        }

        public void setGoldcoin(String goldcoin) {
            this.goldcoin = goldcoin;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(memberid);
            parcel.writeString(nickname);
            parcel.writeString(avatar);
            parcel.writeString(type);
            parcel.writeString(mtype);
            parcel.writeString(integral);
            parcel.writeString(sent_diamond);
            parcel.writeString(goldcoin);
        }

        public ListBean() {
        }

        /**
         * Returns a bean even for null input, with memberid 0 and every string null. A failure
         * inside the try is printed and swallowed, leaving the failing field and all later ones as
         * they were.
         */
        public static ListBean initWithDataDic(JsonObject jsonObject) {
            ListBean bean = new ListBean();
            if (jsonObject != null) {
                try {
                    // memberid is read as a long, and a numeric string such as "42" also parses.
                    bean.setMemberid((jsonObject.get("memberid") != null && !jsonObject.get("memberid").isJsonNull()) ? jsonObject.get("memberid").getAsLong() : 0);
                    bean.setAvatar((jsonObject.get("avatar") != null && !jsonObject.get("avatar").isJsonNull()) ? jsonObject.get("avatar").getAsString() : "");
                    bean.setMtype((jsonObject.get("mtype") != null && !jsonObject.get("mtype").isJsonNull()) ? jsonObject.get("mtype").getAsString() : "");
                    // Only integral falls back to "0" instead of "", so an absent key still gives
                    // a numeric-looking string.
                    bean.setIntegral((jsonObject.get("integral") != null && !jsonObject.get("integral").isJsonNull()) ? jsonObject.get("integral").getAsString() : "0");
                    bean.setNickname((jsonObject.get("nickname") != null && !jsonObject.get("nickname").isJsonNull()) ? jsonObject.get("nickname").getAsString() : "");
                    bean.setType((jsonObject.get("type") != null && !jsonObject.get("type").isJsonNull()) ? jsonObject.get("type").getAsString() : "");
                    bean.setSent_diamond((jsonObject.get("sent_diamond") != null && !jsonObject.get("sent_diamond").isJsonNull()) ? jsonObject.get("sent_diamond").getAsString() : "");
                    bean.setGoldcoin((jsonObject.get("goldcoin") != null && !jsonObject.get("goldcoin").isJsonNull()) ? jsonObject.get("goldcoin").getAsString() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return bean;
        }
    }

}
