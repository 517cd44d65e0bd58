package tv.garvoza.play.bean;

import java.util.List;

/**
 * Result of opening a red packet (redPacket/api/open): the coins this member got (0 when the
 * packet was already empty), every member who got a share, and the member's wallet after it.
 */
public class OpenRedBean {

    private long balance;
    private List<LucklyBean> luckylist;
    private RedInfo walletinfo;

    public long getBalance() {
        return balance;
    }

    public List<LucklyBean> getLuckylist() {
        return luckylist;
    }

    public RedInfo getWalletinfo() {
        return walletinfo;
    }

    public static class RedInfo {
        private long diamond;
        private long goldcoin;

        public long getDiamond() {
            return diamond;
        }

        public long getGoldcoin() {
            return goldcoin;
        }
    }
}
