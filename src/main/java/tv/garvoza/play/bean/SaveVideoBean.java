package tv.garvoza.play.bean;

/**
 * 结束直播 (/live/api/finish_live_video) 返回的这场直播的统计
 */
public class SaveVideoBean {

    private long goldcoins;
    private long incr_fans;
    private long comments;
    private long hits;
    private long max_online;

    public long getGoldcoins() {
        return goldcoins;
    }

    public long getIncr_fans() {
        return incr_fans;
    }

    public long getComments() {
        return comments;
    }

    public long getHits() {
        return hits;
    }

    public long getMax_online() {
        return max_online;
    }
}
