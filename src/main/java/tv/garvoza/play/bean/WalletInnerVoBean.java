package tv.garvoza.play.bean;

/**
 * 主播的礼物收益（云钱包）.
 */
public class WalletInnerVoBean {

    private int result;
    private String msg;
    private long giftincomesum;
    private long giftgetgoldcoin;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setGiftincomesum(long giftincomesum) {
        this.giftincomesum = giftincomesum;
    }

    public long getGiftgetgoldcoin() {
        return giftgetgoldcoin;
    }

    public void setGiftgetgoldcoin(long giftgetgoldcoin) {
        this.giftgetgoldcoin = giftgetgoldcoin;
    }
}
