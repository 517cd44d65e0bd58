package tv.garvoza.play.bean;

/**
 * 主播的礼物券：券对应的礼物、还能发出的张数和券的类型。selected 只在发券面板里用。
 */
public class TicketBean {

    private int type;
    private int giftid;
    private int sendmax;
    private Desc desc;
    private transient boolean selected;

    public int getType() {
        return type;
    }

    public int getGiftid() {
        return giftid;
    }

    public int getSendmax() {
        return sendmax;
    }

    public Desc getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** 券的说明 */
    public static class Desc {
        private String name;

        public String getName() {
            return name;
        }
    }
}
