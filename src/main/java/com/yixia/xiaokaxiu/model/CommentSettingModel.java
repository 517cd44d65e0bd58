/*
 * Holds one member's comment setting, built from a Gson JsonObject by initWithDataDic, which
 * copies memberid and member_comment and uses 0 for any key that is absent or JSON null.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class CommentSettingModel extends DataModel {
    private static final long serialVersionUID = 1368248727614631961L;
    public int member_comment;
    public long memberid;

    public int getMember_comment() {
        return member_comment;
    }

    public void setMember_comment(int member_comment) {
        this.member_comment = member_comment;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public static DataModel initWithDataDic(JsonObject result) {
        if (result == null) {
            return null;
        }
        DataModel dataModel = null;
        CommentSettingModel model = new CommentSettingModel();
        dataModel = model;
        // A non-numeric value makes getAsLong or getAsInt throw. The exception is only printed,
        // and the model is still returned with any field not yet set left at 0.
        try {
            model.setMemberid(result.get("memberid") != null && !result.get("memberid").isJsonNull() ? result.get("memberid").getAsLong() : 0);
            model.setMember_comment(result.get("member_comment") != null && !result.get("member_comment").isJsonNull() ? result.get("member_comment").getAsInt() : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataModel;
    }
}
