package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * 直播间的分享信息，交给分享入口.
 */
public class LiveShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 各平台的分享文案 (ProfileNavigator.share 交给分享弹窗) */
    private String weibo;
    private String weixin;
    private String weixinCircle;
    private String qq;
    private String qZone;

    public String getWeibo() {
        return weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getWeixinCircle() {
        return weixinCircle;
    }

    public String getQq() {
        return qq;
    }

    public String getqZone() {
        return qZone;
    }
}
