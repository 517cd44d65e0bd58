package com.yixia.xiaokaxiu.publishlivelibrary.bean;

import java.io.Serializable;

/**
 * 主播实名认证状态 (/member/api/member_isauthed)：是否同意直播协议、认证进度和状态、能否开启直播连线
 */
public class TrueNameApproveBean implements Serializable {

    private static final long serialVersionUID = 3362951803517745871L;
    private int code;
    private int status;
    private int progress;
    private int agree;
    private String agreement_url;
    private String auth_url;
    private String mobile;
    private int enable_linkmic;
    private String msg_linkmic;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public int getAgree() {
        return agree;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public String getAuth_url() {
        return auth_url;
    }

    public String getMobile() {
        return mobile;
    }

    public int getEnable_linkmic() {
        return enable_linkmic;
    }

    public String getMsg_linkmic() {
        return msg_linkmic;
    }
}
