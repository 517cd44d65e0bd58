package tv.garvoza.base.bean;

import java.io.Serializable;

import unnamed.DataCache;

/**
 * The member signed in to the live service, filled by Gson from the server's answer. login keeps
 * it in memory and in the data cache, so that it outlives the process; getInstance never returns
 * null: with nobody signed in it is an empty member (memberid 0).
 */
public class MemberBean implements Serializable {

    private static final long serialVersionUID = 3520943411906457720L;
    private static final String KEY_MEMBER = "KEY_LIVE_MEMBER";
    private static MemberBean instance;

    private long memberid;
    private String nickname;
    private String avatar;
    private String icon;
    private String desc;
    private int sex;
    private long birthday;
    private String constellation;
    private int level;
    private int ytypevt;
    private String ytypename;
    private int isfocus;
    private int type;
    private String mobile;
    private int country;
    private int check;
    private int checkmobile;
    private int check_weibo;
    private String auth_url;
    private String accesstoken;
    private long lastloginip;
    private int sent_diamond;
    private String weibo_token;
    private String weibo_openid;
    private String weibo_refreshtoken;
    private long weibo_expiretime;

    public static synchronized MemberBean getInstance() {
        if (instance == null) {
            instance = DataCache.getInstance().getObject(KEY_MEMBER, MemberBean.class);
            if (instance == null) {
                instance = new MemberBean();
            }
        }
        return instance;
    }

    public static MemberBean getMemberBean() {
        return getInstance();
    }

    /**
     * Stores the member as the signed-in one; null (a failed sign-in) leaves an empty member.
     */
    public static synchronized void login(MemberBean member) {
        instance = member != null ? member : new MemberBean();
        DataCache.getInstance().putObject(KEY_MEMBER, instance);
    }

    public static synchronized void logout() {
        instance = new MemberBean();
        DataCache.getInstance().remove(KEY_MEMBER);
    }

    public static boolean isLogin() {
        return getInstance().getMemberid() > 0;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getCountry() {
        return country;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getCheckmobile() {
        return checkmobile;
    }

    public void setCheckmobile(int checkmobile) {
        this.checkmobile = checkmobile;
    }

    public void setCheck_weibo(int check_weibo) {
        this.check_weibo = check_weibo;
    }

    public String getAuth_url() {
        return auth_url;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public long getLastloginip() {
        return lastloginip;
    }

    public void setSent_diamond(int sent_diamond) {
        this.sent_diamond = sent_diamond;
    }

    public String getWeibo_token() {
        return weibo_token;
    }

    public void setWeibo_token(String weibo_token) {
        this.weibo_token = weibo_token;
    }

    public void setWeibo_openid(String weibo_openid) {
        this.weibo_openid = weibo_openid;
    }

    public void setWeibo_refreshtoken(String weibo_refreshtoken) {
        this.weibo_refreshtoken = weibo_refreshtoken;
    }

    public long getWeibo_expiretime() {
        return weibo_expiretime;
    }

    public void setWeibo_expiretime(long weibo_expiretime) {
        this.weibo_expiretime = weibo_expiretime;
    }
}
