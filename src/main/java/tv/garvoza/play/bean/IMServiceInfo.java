package tv.garvoza.play.bean;

/**
 * 聊天服务器发来的文本数据，带服务器时间（毫秒）.
 */
public class IMServiceInfo {

    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
