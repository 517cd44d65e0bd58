package tv.garvoza.play.bean;

import java.util.List;

/**
 * 礼物列表接口的 data：展示的礼物、不展示的礼物和礼物版本号
 */
public class GiftResponseBean {

    private int giftVersion;

    private List<GiftBean> list;

    private List<GiftBean> nodisplay;

    public int getGiftVersion() {
        return giftVersion;
    }

    public List<GiftBean> getList() {
        return list;
    }

    public List<GiftBean> getNodisplay() {
        return nodisplay;
    }
}
