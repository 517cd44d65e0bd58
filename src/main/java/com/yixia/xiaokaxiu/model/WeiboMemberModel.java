/*
 * Builds a Weibo contact record from either a JSON object or a string map, and gives list code a
 * row kind derived from the registration and follow state. getItemType and getType compute their
 * result from memberid, isfocus and header rather than returning the stored itemType and type
 * fields. Equality and hashing use memberid alone, so a changed id changes identity.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

/**
 * 授权微博联系人
 */
public class WeiboMemberModel extends DataModel {

    private static final long serialVersionUID = 1368248727614631961L;
    /**
     * Equals the number of distinct values that getItemType can return: 0, 1 and 2.
     */
    public static final int WEIBO_MEMBER_TYPE_COUNT = 3;
    public String name;// 微博昵称
    public long memberid;// 短视频中的用户ID。未注册用户，id为0
    public String nickname;// 短视频中的用户昵称。未注册用户，nickname=name
    public String avatar;// 短视频中的用户头像
    public int isfocus;// 是否关注。0未关注，1已关注，2未注册
    public String mtype;// 粉丝等级
    public String mtypename;// 粉丝等级昵称
    public String integral;// 粉丝积分
    public int header;//0 未关注  1 已关注  2 未注册  3 没有关注  4 已关注 5 没有注册
    public int type;//类型 0 未关注  1 已关注  2 未注册  3 没有关注  4 已关注 5 没有注册
    public int itemType;//item type 0 未关注  1 已关注  2 未注册


    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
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

    public int getItemType() {
        // An unregistered contact is checked first: memberid 0 gives NO_REGISTER (2) whatever
        // isfocus holds. Otherwise an isfocus of 0 or 3 gives NO_ATTTENTION (0), and any other
        // value, such as 1 or 2, gives ATTENTIOND (1).
        return memberid == 0 ? WeiboMemberModelType.NO_REGISTER : (isfocus == 0 || isfocus == 3) ? WeiboMemberModelType.NO_ATTTENTION : WeiboMemberModelType.ATTENTIOND;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getType() {
        // A non-zero header is returned as is, so 4 stays 4; only a header of 0 falls through to
        // the same rule that getItemType uses.
        return getHeader() != 0 ? getHeader() : memberid == 0 ? WeiboMemberModelType.NO_REGISTER : (isfocus == 0 || isfocus == 3) ? WeiboMemberModelType.NO_ATTTENTION : WeiboMemberModelType.ATTENTIOND;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getMembernick() {
        return nickname;
    }

    public void setMembernick(String membernick) {
        this.nickname = membernick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberavatar() {
        return avatar;
    }

    public void setMemberavatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    /**
     * Returns null only for null input; any exception is printed and the partly filled model is
     * returned.
     */
    public static DataModel initWithDataDic(JsonObject json) {
        if (json == null)
            return null;
        WeiboMemberModel model = new WeiboMemberModel();
        // memberid and isfocus also treat an empty string as 0; without that check getAsLong or
        // getAsInt would throw on "" and stop parsing at that key.
        try {
            //会员ID
            model.memberid = json.get("memberid") != null && !json.get("memberid").isJsonNull() && !json.get("memberid").getAsString().equals("") ? json.get("memberid").getAsLong() : 0;
            //会员昵称
            model.nickname = json.get("nickname") != null && !json.get("nickname").isJsonNull() ? json.get("nickname").getAsString() : "";
            //会员昵称
            model.name = json.get("name") != null && !json.get("name").isJsonNull() ? json.get("name").getAsString() : "";
            //会员头像
            model.avatar = json.get("avatar") != null && !json.get("avatar").isJsonNull() ? json.get("avatar").getAsString() : "";
            //关注状态
            model.isfocus = json.get("isfocus") != null && !json.get("isfocus").isJsonNull() && !json.get("isfocus").getAsString().equals("") ? json.get("isfocus").getAsInt() : 0;
            //会员等级
            model.mtype = json.get("mtype") != null && !json.get("mtype").isJsonNull() ? json.get("mtype").getAsString() : "";
            //会员等级名称
            model.mtypename = json.get("mtypename") != null && !json.get("mtypename").isJsonNull() ? json.get("mtypename").getAsString() : "";
            //会员积分
            model.integral = json.get("integral") != null && !json.get("integral").isJsonNull() ? json.get("integral").getAsString() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /**
     * Unlike the JSON path, there is no try block and no "" defaults: a missing key leaves its
     * String field null, mtype and mtypename are never set, and the numeric conversion is left to
     * StringConvertUtils.
     */
    public static DataModel initWithResultSet(Map<String, String> resultSet) {
        if (resultSet == null)
            return null;
        WeiboMemberModel model = new WeiboMemberModel();
        //会员ID
        model.memberid = StringConvertUtils.parseLong(resultSet.get("memberid"));
        //会员昵称
        model.nickname = resultSet.get("nickname");
        //会员昵称
        model.name = resultSet.get("name");
        //会员头像
        model.avatar = resultSet.get("avatar");
        //关注状态
        model.isfocus = StringConvertUtils.parseInt(resultSet.get("isfocus"));
        //会员积分
        model.integral = resultSet.get("integral");
        return model;
    }


    /**
     * Values 3 to 5 reach callers only through getType, when header holds a non-zero value.
     */
    public interface WeiboMemberModelType {
        int NO_ATTTENTION = 0;
        int ATTENTIOND = 1;
        int NO_REGISTER = 2;
        int NO_ATTTENTION_HEADER = 3;
        int ATTENTIOND_HEADER = 4;
        int NO_REGISTER_HEADER = 5;

    }

    /**
     * equals通过memberid来判断该列表每个对象是否相等
     * ====需要注意的是equals判断时候是以对象字段来判断，
     * 有可能重复提交数据之后该字段有所变化，所以有所偏差===
     */
    @Override
    public boolean equals(Object obj) {
        // Compares memberid only, so every unregistered contact (memberid 0) equals every other
        // one.
        return obj instanceof WeiboMemberModel ? memberid == ((WeiboMemberModel) obj).memberid : super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does: memberid 1 and memberid
        // 4294967296 both hash to 1, which is allowed because equal ids still hash alike.
        return (int) (memberid ^ (memberid >>> 32));
    }


}
