package tv.garvoza.play.bean;

/**
 * One member who got a share of an opened red packet: the coins won and who won them. Filled by
 * Gson as part of OpenRedBean's luckylist.
 */
public class LucklyBean {

    private long money;
    private Info info;

    public long getMoney() {
        return money;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
