package tv.garvoza.play.bean;

/**
 * 当天可送的免费礼物：数量、图标和说明页.
 */
public class FreeGiftBean {

    private int giftid;
    private long giftnum;
    private int giftshow;
    private String gifticon;
    private String freeicon;
    private String gifturl;

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public long getGiftnum() {
        return giftnum;
    }

    public int getGiftshow() {
        return giftshow;
    }

    public String getGifticon() {
        return gifticon;
    }

    public String getFreeicon() {
        return freeicon;
    }

    public String getGifturl() {
        return gifturl;
    }
}
