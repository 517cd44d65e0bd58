package tv.garvoza.play.bean;

/**
 * A member on an anchor's guardian list, filled by Gson from get_watch_members: goldcoin is what
 * the member has given the anchor, ytypevt the member's vip type.
 */
public class RecommendExpertBean {

    private String nickname;
    private String avatar;
    private int level;
    private int ytypevt;
    private long goldcoin;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public long getGoldcoin() {
        return goldcoin;
    }
}
