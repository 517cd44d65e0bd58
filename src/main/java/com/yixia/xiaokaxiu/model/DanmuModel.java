/*
 * Represents one danmu entry tied to a video and a member, with text, a ts value, a color and a
 * creation time. Two factories fill it. initWithDataDic reads a Gson JsonObject and uses 0 or ""
 * for keys that are absent or JSON null. initWithResultSet reads a string map and converts its
 * numeric entries through StringConvertUtils. Both return null only for null input, and color is
 * set only through setColor.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class DanmuModel extends DataModel {

    private static final long serialVersionUID = -4406181695482203633L;
    /**
     * id, videoid, memberid and createtime are boxed Longs, while their getters and setters use
     * primitive long, so each setter boxes and each getter unboxes.
     */
    private Long id;
    private Long videoid;
    private Long memberid;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * ts and color are primitive ints and default to 0.
     */
    private int ts;
    private int color;
    private Long createtime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    /**
     * This accessor pair is spelled Mermberid but reads and writes the memberid field.
     */
    public long getMermberid() {
        return memberid;
    }

    public void setMermberid(long memberid) {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    /**
     * Here the null check wraps the body instead of returning early. The result is the same: null
     * for null input.
     */
    public static DataModel initWithDataDic(JsonObject dataDic) {
        DataModel dataModel = null;
        if (dataDic != null) {
            DanmuModel model = new DanmuModel();
            dataModel = model;
            try {
                // A non-numeric id makes getAsLong throw. The remaining keys are then skipped, and
                // the model is returned with them unset.
                model.setId(dataDic.get("id") != null && !dataDic.get("id").isJsonNull() ? dataDic.get("id").getAsLong() : 0);
                model.setMermberid(dataDic.get("memberid") != null && !dataDic.get("memberid").isJsonNull() ? dataDic.get("memberid").getAsLong() : 0);
                model.setVideoid(dataDic.get("videoid") != null && !dataDic.get("videoid").isJsonNull() ? dataDic.get("videoid").getAsLong() : 0);
                model.setContent(dataDic.get("content") != null && !dataDic.get("content").isJsonNull() ? dataDic.get("content").getAsString() : "");
                model.setNickname(dataDic.get("nickname") != null && !dataDic.get("nickname").isJsonNull() ? dataDic.get("nickname").getAsString() : "");
                model.setAvatar(dataDic.get("avatar") != null && !dataDic.get("avatar").isJsonNull() ? dataDic.get("avatar").getAsString() : "");
                model.setCreatetime(dataDic.get("createtime") != null && !dataDic.get("createtime").isJsonNull() ? dataDic.get("createtime").getAsLong() : 0);
                model.setTs(dataDic.get("ts") != null && !dataDic.get("ts").isJsonNull() ? dataDic.get("ts").getAsInt() : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataModel;
    }

    /**
     * Map keys match the JSON keys, and a missing text entry passes null to its setter. There is
     * no try block here, unlike initWithDataDic.
     */
    public static DataModel initWithResultSet(Map<String, String> resultDic){
        DanmuModel model = null;
        if(resultDic != null){
            model = new DanmuModel();
            model.setId(StringConvertUtils.parseLong(resultDic.get("id")));
            model.setMermberid(StringConvertUtils.parseLong(resultDic.get("memberid")));
            model.setVideoid(StringConvertUtils.parseLong(resultDic.get("videoid")));
            model.setNickname(resultDic.get("nickname"));
            model.setAvatar(resultDic.get("avatar"));
            model.setContent(resultDic.get("content"));
            model.setCreatetime(StringConvertUtils.parseLong(resultDic.get("createtime")));
            model.setTs(StringConvertUtils.parseInt(resultDic.get("ts")));
        }
        return model;
    }

}
