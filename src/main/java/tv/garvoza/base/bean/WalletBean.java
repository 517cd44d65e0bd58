package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * The member's wallet: gold coins to spend, diamonds received, cash to draw. localWallet is the
 * gold coin balance held on the device between two wallet requests; sending a gift takes from it.
 */
public class WalletBean implements Serializable {

    private static final long serialVersionUID = 453471789294356201L;
    private long goldcoin;
    private long givegoldcoin;
    private long diamond;
    private long diamondmonth;
    private long totaldiamond;
    private long giftincomesum;
    private long subsidymonth;
    private long subsidysum;
    private String subsidyrules;
    private float totalcash;
    private float overallcash;
    private long exchangeday;
    private long next;
    private int isopen;
    private String mobile;
    private String questions;

    public static long localWallet;

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public void setGivegoldcoin(long givegoldcoin) {
        this.givegoldcoin = givegoldcoin;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public void setDiamondmonth(long diamondmonth) {
        this.diamondmonth = diamondmonth;
    }

    public void setTotaldiamond(long totaldiamond) {
        this.totaldiamond = totaldiamond;
    }

    public void setGiftincomesum(long giftincomesum) {
        this.giftincomesum = giftincomesum;
    }

    public void setSubsidymonth(long subsidymonth) {
        this.subsidymonth = subsidymonth;
    }

    public void setSubsidysum(long subsidysum) {
        this.subsidysum = subsidysum;
    }

    public String getSubsidyrules() {
        return subsidyrules;
    }

    public void setSubsidyrules(String subsidyrules) {
        this.subsidyrules = subsidyrules;
    }

    public float getTotalcash() {
        return totalcash;
    }

    public void setTotalcash(float totalcash) {
        this.totalcash = totalcash;
    }

    public void setOverallcash(float overallcash) {
        this.overallcash = overallcash;
    }

    public long getExchangeday() {
        return exchangeday;
    }

    public void setExchangeday(long exchangeday) {
        this.exchangeday = exchangeday;
    }

    public void setNext(long next) {
        this.next = next;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }
}
