package tv.garvoza.base.bean.event;

/**
 * 钱包余额变化的事件：充值、兑换、提现或送礼之后发出，钱包页据此刷新钻石、金币和现金.
 */
public class EventBusWalletBean {

    private long diamond;
    private long goldcoin;
    private float totalcash;

    public EventBusWalletBean(long diamond, long goldcoin, float totalcash) {
        this.diamond = diamond;
        this.goldcoin = goldcoin;
        this.totalcash = totalcash;
    }

    public long getDiamond() {
        return diamond;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public float getTotalcash() {
        return totalcash;
    }
}
