/*
 * Holds one member entry with profile strings, image fields, praise and fan counts, an isfocus int
 * and an integral string. initWithDateDic builds it from a Gson JSON object and initWithResultSet
 * from a string map. Both return null for null input and are declared to return DataModel, so
 * callers cast to HotBangModel.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class HotBangModel extends DataModel {
    private static final long serialVersionUID = 1368248727614631961L;
    public long memberid;
    public String image;
    public int image_num;
    public String avatar;
    public String nickname;
    public int today_praises;
    public int today_fans;
    public String like_count;
    public int isfocus;
    public int praises;
    public String mtype;
    public String mtypename;
    /**
     * Neither factory assigns total, so it stays 0 unless setTotal is called.
     */
    public int total;
    public String integral;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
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

    public int getToday_fans() {
        return today_fans;
    }

    public void setToday_fans(int today_fans) {
        this.today_fans = today_fans;
    }

    public int getToday_praises() {
        return today_praises;
    }

    public void setToday_praises(int today_praises) {
        this.today_praises = today_praises;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImage_num() {
        return image_num;
    }

    public void setImage_num(int image_num) {
        this.image_num = image_num;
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

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns null for null input. Each key falls back to 0 or "" when absent or JSON null, and
     * getAsInt also accepts numeric strings such as "15". Exceptions are printed and swallowed, so
     * fields after the failing one keep their defaults. If praises holds "many", memberid through
     * like_count are set, while praises and everything after it stay 0 or null.
     */
    public static DataModel initWithDateDic(JsonObject jsonObject) {
        HotBangModel hotBangModel = null;
        if (jsonObject != null) {
            hotBangModel = new HotBangModel();
            try {
                hotBangModel.setMemberid((jsonObject.get("memberid") != null && !jsonObject.get("memberid").isJsonNull()) ? jsonObject.get("memberid").getAsLong() : 0);
                hotBangModel.setImage((jsonObject.get("image") != null && !jsonObject.get("image").isJsonNull()) ? jsonObject.get("image").getAsString() : "");
                hotBangModel.setImage_num((jsonObject.get("image_num") != null && !jsonObject.get("image_num").isJsonNull()) ? jsonObject.get("image_num").getAsInt() : 0);
                hotBangModel.setAvatar((jsonObject.get("avatar") != null && !jsonObject.get("avatar").isJsonNull()) ? jsonObject.get("avatar").getAsString() : "");
                hotBangModel.setNickname((jsonObject.get("nickname") != null && !jsonObject.get("nickname").isJsonNull()) ? jsonObject.get("nickname").getAsString() : "");
                // like_count is kept as a string, so a JSON number 1200 is stored as "1200" and
                // needs parsing before any arithmetic.
                hotBangModel.setLike_count((jsonObject.get("like_count") != null && !jsonObject.get("like_count").isJsonNull()) ? jsonObject.get("like_count").getAsString() : "");
                hotBangModel.setPraises((jsonObject.get("praises") != null && !jsonObject.get("praises").isJsonNull()) ? jsonObject.get("praises").getAsInt() : 0);
                hotBangModel.setToday_praises((jsonObject.get("today_praises") != null && !jsonObject.get("today_praises").isJsonNull()) ? jsonObject.get("today_praises").getAsInt() : 0);
                hotBangModel.setToday_fans((jsonObject.get("today_fans") != null && !jsonObject.get("today_fans").isJsonNull()) ? jsonObject.get("today_fans").getAsInt() : 0);
                // isfocus keeps the raw int from JSON, or 0 when the key is missing or null.
                hotBangModel.setIsfocus((jsonObject.get("isfocus") != null && !jsonObject.get("isfocus").isJsonNull()) ? jsonObject.get("isfocus").getAsInt() : 0);
                hotBangModel.setMtype((jsonObject.get("mtype") != null && !jsonObject.get("mtype").isJsonNull()) ? jsonObject.get("mtype").getAsString() : "");
                hotBangModel.setMtypename((jsonObject.get("mtypename") != null && !jsonObject.get("mtypename").isJsonNull()) ? jsonObject.get("mtypename").getAsString() : "");
                // integral is read last, so any earlier failure leaves it null instead of "".
                hotBangModel.setIntegral((jsonObject.get("integral") != null && !jsonObject.get("integral").isJsonNull()) ? jsonObject.get("integral").getAsString() : "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return hotBangModel;
    }

    /**
     * A null map gives null. String fields take the map value as is, so absent keys stay null
     * rather than "". Numeric fields go through StringConvertUtils. mtype and mtypename are not restored
     * here.
     */
    public static DataModel initWithResultSet(Map<String, String> resultSet) {
        HotBangModel hotBangModel = null;
        if (resultSet != null) {
            hotBangModel = new HotBangModel();
            hotBangModel.setMemberid(StringConvertUtils.parseLong(resultSet.get("memberid")));
            hotBangModel.setImage(resultSet.get("image"));
            hotBangModel.setImage_num(StringConvertUtils.parseInt(resultSet.get("image_num")));
            hotBangModel.setAvatar(resultSet.get("avatar"));
            hotBangModel.setNickname(resultSet.get("nickname"));
            hotBangModel.setLike_count(resultSet.get("like_count"));
            hotBangModel.setPraises(StringConvertUtils.parseInt(resultSet.get("praises")));
            hotBangModel.setToday_praises((StringConvertUtils.parseInt(resultSet.get("today_praises"))));
            hotBangModel.setToday_fans(StringConvertUtils.parseInt(resultSet.get("today_fans")));
            hotBangModel.setIsfocus(StringConvertUtils.parseInt(resultSet.get("isfocus")));
            hotBangModel.setIntegral(resultSet.get("integral"));
        }
        return hotBangModel;
    }
}
