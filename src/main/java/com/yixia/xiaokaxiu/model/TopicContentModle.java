package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

import unnamed.DataModel;

/**
 * A topic (hot topic list, topic page): toptype 0 is an event (event_id), 1 a plain topic. The
 * topic page also brings who started it (member) and the share texts (share).
 */
public class TopicContentModle extends DataModel {

	private static final long serialVersionUID = -1183926745108350522L;
	public String topicid;
	public String topic;
	public String desc;
	public String cover;
	public String smallcover;
	public String type;
	public String toptype;
	public long event_id;
	public int all_musics;
	private MemberBean member;
	private ShareBean share;

	public String getTopicid() {
		return topicid;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getDesc() {
		return desc;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSmallcover() {
		return smallcover;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToptype() {
		return toptype;
	}

	public long getEvent_id() {
		return event_id;
	}

	public int getAll_musics() {
		return all_musics;
	}

	public MemberBean getMember() {
		return member;
	}

	public ShareBean getShare() {
		return share;
	}

	/**
	 * Two topics are the same when their topicid is the same (the lists drop repeated and
	 * excluded topics this way).
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TopicContentModle)) {
			return false;
		}
		String other = ((TopicContentModle) obj).topicid;
		return topicid != null ? topicid.equals(other) : other == null;
	}

	@Override
	public int hashCode() {
		return topicid != null ? topicid.hashCode() : 0;
	}

	// 将json转换为dataModel; share and member may be null
	public static TopicContentModle initWithDataDic(JsonObject dic, JsonObject shareDic, JsonObject memberDic) {
		// Returns null only for a null dic. Missing or JSON-null keys give "" or 0.
		TopicContentModle vomModel = null;
		try {
			if (dic == null)
				return null;

			vomModel = new TopicContentModle();

			vomModel.topicid = dic.get("topicid") == null
					|| dic.get("topicid").isJsonNull() ? "" : dic
					.get("topicid").getAsString();

			vomModel.topic = dic.get("topic") == null
					|| dic.get("topic").isJsonNull() ? "" : dic
					.get("topic").getAsString();

			vomModel.desc = dic.get("desc") == null
					|| dic.get("desc").isJsonNull() ? "" : dic
					.get("desc").getAsString();

			vomModel.cover = dic.get("cover") == null
					|| dic.get("cover").isJsonNull() ? "" : dic
					.get("cover").getAsString();

			vomModel.smallcover = dic.get("smallcover") == null
					|| dic.get("smallcover").isJsonNull() ? "" : dic
					.get("smallcover").getAsString();

			vomModel.type = dic.get("type") == null
					|| dic.get("type").isJsonNull() ? "" : dic
					.get("type").getAsString();

			vomModel.toptype = dic.get("toptype") == null
					|| dic.get("toptype").isJsonNull() ? "" : dic
					.get("toptype").getAsString();

			vomModel.event_id = dic.get("event_id") == null
					|| dic.get("event_id").isJsonNull() ? 0 : dic
					.get("event_id").getAsLong();

			vomModel.all_musics = dic.get("all_musics") == null
					|| dic.get("all_musics").isJsonNull() ? 0 : dic
					.get("all_musics").getAsInt();

			if (shareDic != null) {
				vomModel.share = new ShareBean();
				vomModel.share.weibo_other = shareDic.get("weibo_other") == null
						|| shareDic.get("weibo_other").isJsonNull() ? "" : shareDic
						.get("weibo_other").getAsString();

				vomModel.share.weixin_other = shareDic.get("weixin_other") == null
						|| shareDic.get("weixin_other").isJsonNull() ? "" : shareDic
						.get("weixin_other").getAsString();

				vomModel.share.weixinCircle_other = shareDic.get("weixinCircle_other") == null
						|| shareDic.get("weixinCircle_other").isJsonNull() ? "" : shareDic
						.get("weixinCircle_other").getAsString();

				vomModel.share.qq_other = shareDic.get("qq_other") == null
						|| shareDic.get("qq_other").isJsonNull() ? "" : shareDic
						.get("qq_other").getAsString();

				vomModel.share.qZone_other = shareDic.get("qZone_other") == null
						|| shareDic.get("qZone_other").isJsonNull() ? "" : shareDic
						.get("qZone_other").getAsString();
			}

			if (memberDic != null) {
				vomModel.member = new MemberBean();
				vomModel.member.memberid = memberDic.get("memberid") == null
						|| memberDic.get("memberid").isJsonNull() ? 0 : memberDic
						.get("memberid").getAsLong();

				vomModel.member.nickname = memberDic.get("nickname") == null
						|| memberDic.get("nickname").isJsonNull() ? "" : memberDic
						.get("nickname").getAsString();

				vomModel.member.avatar = memberDic.get("avatar") == null
						|| memberDic.get("avatar").isJsonNull() ? "" : memberDic
						.get("avatar").getAsString();

				vomModel.member.integral = memberDic.get("integral") == null
						|| memberDic.get("integral").isJsonNull() ? "" : memberDic
						.get("integral").getAsString();

				vomModel.member.mtype = memberDic.get("mtype") == null
						|| memberDic.get("mtype").isJsonNull() ? "" : memberDic
						.get("mtype").getAsString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vomModel;
	}

	/**
	 * Who started the topic.
	 */
	public static class MemberBean implements Serializable {

		private static final long serialVersionUID = 8127360155946611730L;
		private long memberid;
		private String nickname;
		private String avatar;
		private String integral;
		private String mtype;

		public long getMemberid() {
			return memberid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getIntegral() {
			return integral;
		}

		public String getMtype() {
			return mtype;
		}
	}

	/**
	 * The share texts of the topic for each channel.
	 */
	public static class ShareBean implements Serializable {

		private static final long serialVersionUID = -2669203183409167134L;
		private String weibo_other;
		private String weixin_other;
		private String weixinCircle_other;
		private String qq_other;
		private String qZone_other;

		public String getWeibo_other() {
			return weibo_other;
		}

		public String getWeixin_other() {
			return weixin_other;
		}

		public String getWeixinCircle_other() {
			return weixinCircle_other;
		}

		public String getQq_other() {
			return qq_other;
		}

		public String getQZone_other() {
			return qZone_other;
		}
	}
}
