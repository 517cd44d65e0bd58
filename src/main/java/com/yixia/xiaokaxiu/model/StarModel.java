package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stars page: its title, cover and top link, the share texts, the head list of stars (m_list)
 * and the videos below it (v_list).
 */
public class StarModel {

    private String title;
    private String cover;
    private String top_url;
    private ShareBean shareBean;
    private List<MListBean> m_list;
    private List<VideoModel> v_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTop_url() {
        return top_url;
    }

    public void setTop_url(String top_url) {
        this.top_url = top_url;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public List<MListBean> getM_list() {
        return m_list;
    }

    public void setM_list(List<MListBean> m_list) {
        this.m_list = m_list;
    }

    public List<VideoModel> getV_list() {
        return v_list;
    }

    public void setV_list(List<VideoModel> v_list) {
        this.v_list = v_list;
    }

    private static String getString(JsonObject jsonObject, String key) {
        return (jsonObject.get(key) != null && !jsonObject.get(key).isJsonNull()) ? jsonObject.get(key).getAsString() : "";
    }

    /**
     * Never returns null. Null parts give null share texts and empty lists.
     */
    public static StarModel initWithDataDic(JsonObject jsonObject, JsonObject share, JsonArray mList, JsonArray vList) {
        StarModel model = new StarModel();
        if (jsonObject != null) {
            model.setTitle(getString(jsonObject, "title"));
            model.setCover(getString(jsonObject, "cover"));
            model.setTop_url(getString(jsonObject, "top_url"));
        }
        if (share != null) {
            model.setShareBean(ShareBean.initWithDataDic(share));
        }
        model.setM_list(initWithMList(mList));
        List<VideoModel> videos = new ArrayList<>();
        if (vList != null) {
            for (JsonElement element : vList) {
                if (element != null && element.isJsonObject()) {
                    VideoModel video = (VideoModel) VideoModel.initWithDataDic(element.getAsJsonObject());
                    if (video != null) {
                        videos.add(video);
                    }
                }
            }
        }
        model.setV_list(videos);
        return model;
    }

    /**
     * Star rows of a list; null and non-object entries are skipped. Never returns null.
     */
    public static List<MListBean> initWithMList(JsonArray jsonArray) {
        List<MListBean> list = new ArrayList<>();
        if (jsonArray != null) {
            for (JsonElement element : jsonArray) {
                if (element != null && element.isJsonObject()) {
                    list.add(MListBean.initWithDataDic(element.getAsJsonObject()));
                }
            }
        }
        return list;
    }

    public static class MListBean {

        private int memberid;
        private String nickname;
        private String avatar;
        private String mtype;
        private String integral;
        private int today_fans;
        private int isfocus;

        public int getMemberid() {
            return memberid;
        }

        public void setMemberid(int memberid) {
            this.memberid = memberid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public int getToday_fans() {
            return today_fans;
        }

        public void setToday_fans(int today_fans) {
            this.today_fans = today_fans;
        }

        public int getIsfocus() {
            return isfocus;
        }

        public void setIsfocus(int isfocus) {
            this.isfocus = isfocus;
        }

        public static MListBean initWithDataDic(JsonObject jsonObject) {
            MListBean bean = new MListBean();
            bean.setMemberid((jsonObject.get("memberid") != null && !jsonObject.get("memberid").isJsonNull()) ? jsonObject.get("memberid").getAsInt() : 0);
            bean.setNickname(getString(jsonObject, "nickname"));
            bean.setAvatar(getString(jsonObject, "avatar"));
            bean.setMtype(getString(jsonObject, "mtype"));
            bean.setIntegral((jsonObject.get("integral") != null && !jsonObject.get("integral").isJsonNull()) ? jsonObject.get("integral").getAsString() : "0");
            bean.setToday_fans((jsonObject.get("today_fans") != null && !jsonObject.get("today_fans").isJsonNull()) ? jsonObject.get("today_fans").getAsInt() : 0);
            bean.setIsfocus((jsonObject.get("isfocus") != null && !jsonObject.get("isfocus").isJsonNull()) ? jsonObject.get("isfocus").getAsInt() : 0);
            return bean;
        }
    }

    /**
     * The share text for each channel.
     */
    public static class ShareBean {

        private String weibo_other;
        private String weixin_other;
        private String weixinCircle_other;
        private String qZone_other;
        private String qq_other;

        public String getWeibo_other() {
            return weibo_other;
        }

        public String getWeixin_other() {
            return weixin_other;
        }

        public String getWeixinCircle_other() {
            return weixinCircle_other;
        }

        public String getQZone_other() {
            return qZone_other;
        }

        public String getQq_other() {
            return qq_other;
        }

        public static ShareBean initWithDataDic(JsonObject jsonObject) {
            ShareBean bean = new ShareBean();
            bean.weibo_other = getString(jsonObject, "weibo_other");
            bean.weixin_other = getString(jsonObject, "weixin_other");
            bean.weixinCircle_other = getString(jsonObject, "weixinCircle_other");
            bean.qZone_other = getString(jsonObject, "qZone_other");
            bean.qq_other = getString(jsonObject, "qq_other");
            return bean;
        }
    }
}
