/*
 * Represents one comment on a video, with the commenter's profile, like data and list-display
 * flags. initWithDataDic reads it from a Gson JsonObject and defaults missing or JSON-null keys to
 * 0, to "", or, for mtype, to "0". initWithResultSet reads a smaller set of values from a string
 * map. Neither factory sets lineType, isSelected or currentLikeNum, which start as 0, false and 0,
 * so within this class only their setters change them.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.DataModel;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;

/**
 * 评论Model
 */
public class CommentModel extends DataModel {
	/**
	 * Holds the same value as CommentMessModel's serialVersionUID.
	 */
	private static final long serialVersionUID = 1368248727614631961L;

	/**
	 * 评论ID
	 */
	public long id;

	/**
	 * 会员ID
	 */
	public long memberid;

	/**
	 * 作品ID
	 */
	public long videoid;

	/**
	 * 评论内容
	 */
	public String content;

	/**
	 * 昵称
	 */
	public String nickname;

	/**
	 * 头像
	 */
	public String avatar;

	/**
	 * 评论时间戳
	 */
	public long createtime;

	/**
	 * 赞 0：没有赞 >0:人的ID
	 */
	public long praises;

	/**
	 * 判断评论、回复类型 0：普通评论, 1:回复评论
	 */
	public int lineType = 0;

	

	/**
	 * 是否选中
	 */
	private boolean isSelected;

	/**
	 * 会员类别
	 */
	public String mtype;

	/**
	 * 会员类别名称
	 */
	public String mtypename;

	/**
	 * 评论积分
	 */
	public String integral;

	/**
	 * 喜欢人数
	 */
	private long currentLikeNum;
	
	/** 是否加入黑名单 0未加入 1已加入 */
	private String isblack;

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getMtypename() {
		return mtypename;
	}

	public void setMtypename(String mtypename) {
		this.mtypename = mtypename;
	}

	/**
	 * 评论ID
	 */
	public long getId() {
		return id;
	}

	public long getVideoid() {
		return videoid;
	}

	/**
	 * 会员ID
	 */
	public long getMemberid() {
		return memberid;
	}

	/**
	 * 评论内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 昵称
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * 头像
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * 评论时间戳
	 */
	public long getCreatetime() {
		return createtime;
	}

	/**
	 * 赞 0：没有赞 >0:人的ID
	 */
	public long getPraises() {
		return praises;
	}

	public int getLineType() {
		return lineType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}

	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public void setPraises(long praisesValue) {
		praises = praisesValue;
	}

	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	/**
	 * The selection state belongs to this object alone and is not filled from JSON or from the
	 * map.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public long getCurrentLikeNum() {
		return currentLikeNum;
	}

	/**
	 * currentLikeNum is separate from praises, and nothing here keeps the two in step.
	 */
	public void setCurrentLikeNum(long currentLikeNum) {
		this.currentLikeNum = currentLikeNum;
	}
	
	/**
	 * An empty isblack reads as 0, which initWithDataDic produces by storing "" for a missing key.
	 * Any other text is converted by StringConvertUtils.parseInt.
	 */
	public int getIsblack(){
		if(CommonStringUtils.isEmpty(isblack)){
			return 0;
		}else{
			return StringConvertUtils.parseInt(isblack);
		}
	}
	
	public void setIsblack(String isblack){
		this.isblack = isblack;
	}

	/**
	 * 评论消息对象
	 */
	public static DataModel initWithDataDic(JsonObject _data) {

		// Null input gives null. The model is created before the try, so a failing read still
		// returns it, with the fields not yet reached left at their defaults.
		CommentModel model = null;
		if (_data == null) {
			return null;
		}

		model = new CommentModel();
		try {
			// getAsLong also parses numeric text, so an id given as the string "42" converts to
			// 42. Non-numeric text throws and ends the reads.
			model.id = (_data.get("id") == null || _data.get("id").isJsonNull()) ? 0
					: _data.get("id").getAsLong();
			model.memberid = (_data.get("memberid") == null || _data.get(
					"memberid").isJsonNull()) ? 0 : _data.get("memberid")
					.getAsLong();
			model.videoid = (_data.get("videoid") == null || _data.get(
					"videoid").isJsonNull()) ? 0 : _data.get("videoid")
					.getAsLong();
			// getAsString returns JSON numbers as their text, while an object or array value makes
			// it throw.
			model.content = (_data.get("content") == null || _data
					.get("content").isJsonNull()) ? "" : _data.get("content")
					.getAsString();
			model.nickname = (_data.get("nickname") == null || _data.get(
					"nickname").isJsonNull()) ? "" : _data.get("nickname")
					.getAsString();
			model.avatar = (_data.get("avatar") == null || _data.get("avatar")
					.isJsonNull()) ? "" : _data.get("avatar").getAsString();
			model.createtime = (_data.get("createtime") == null || _data.get(
					"createtime").isJsonNull()) ? 0 : _data
					.get("createtime").getAsLong();
			model.praises = (_data.get("praises") == null || _data
					.get("praises").isJsonNull()) ? 0 : _data.get("praises")
					.getAsLong();

			// mtype defaults to "0" rather than "", so a missing member type reads as the same
			// text as an explicit 0.
			model.mtype = (_data.get("mtype") == null || _data.get("mtype")
					.isJsonNull()) ? "0" : _data.get("mtype").getAsString();

			model.mtypename = (_data.get("mtypename") == null || _data.get(
					"mtypename").isJsonNull()) ? "" : _data
					.get("mtypename").getAsString();

			model.integral = (_data.get("integral") == null || _data.get(
					"integral").isJsonNull()) ? "" : _data.get("integral")
					.getAsString();
			
			// isblack is read last, so any earlier failed conversion leaves it null rather than
			// "".
			model.isblack = (_data.get("isblack") == null || _data.get(
					"isblack").isJsonNull()) ? "" : _data.get("isblack")
					.getAsString();
					
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;

	}

	/**
	 * 评论消息对象
	 */
	public static DataModel initWithResultSet(Map<String, String> dtResult) {

		CommentModel model = null;
		if (dtResult == null) {
			return null;
		}

		// There is no try here, so anything StringConvertUtils throws reaches the caller. String
		// fields absent from the map stay null, and mtype, mtypename and isblack are not read at
		// all.
		model = new CommentModel();
		model.id = StringConvertUtils.parseLong(dtResult.get("id"));
		model.memberid = StringConvertUtils.parseLong(dtResult.get("memberid"));
		model.videoid = StringConvertUtils.parseLong(dtResult.get("videoid"));
		model.nickname = dtResult.get("nickname");
		model.avatar = dtResult.get("avatar");
		model.content = dtResult.get("content");
		model.createtime = StringConvertUtils.parseLong(dtResult.get("createtime"));
		// The like value comes from the key praise, while the JSON path reads praises.
		model.praises = StringConvertUtils.parseLong(dtResult.get("praise"));
		model.integral = dtResult.get("integral");
		return model;
	}
}
