package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

/**
 * Unread message counts of the signed-in member, by kind, and their total. The server sends them
 * in the "message" object of a result; BaseRequest posts each one on the event bus.
 */
public class MessageModel extends DataModel {

	private static final long serialVersionUID = -7314032915827406265L;
	public int total;
	public int at_count;
	public int comment_count;
	public int compare_count;
	public int fans_count;
	public int praise_count;
	public int sys_count;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getAt_count() {
		return at_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public int getCompare_count() {
		return compare_count;
	}

	public int getFans_count() {
		return fans_count;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public int getSys_count() {
		return sys_count;
	}

	public void setSys_count(int sys_count) {
		this.sys_count = sys_count;
	}

	// 将json转换为dataModel
	public static MessageModel initWithDataDic(JsonObject dic) {
		// Returns null only for a null dic. Missing or JSON-null keys give 0.
		MessageModel vomModel = null;
		try {
			if (dic == null)
				return null;

			vomModel = new MessageModel();

			vomModel.total = dic.get("total") == null
					|| dic.get("total").isJsonNull() ? 0 : dic
					.get("total").getAsInt();

			vomModel.at_count = dic.get("at_count") == null
					|| dic.get("at_count").isJsonNull() ? 0 : dic
					.get("at_count").getAsInt();

			vomModel.comment_count = dic.get("comment_count") == null
					|| dic.get("comment_count").isJsonNull() ? 0 : dic
					.get("comment_count").getAsInt();

			vomModel.compare_count = dic.get("compare_count") == null
					|| dic.get("compare_count").isJsonNull() ? 0 : dic
					.get("compare_count").getAsInt();

			vomModel.fans_count = dic.get("fans_count") == null
					|| dic.get("fans_count").isJsonNull() ? 0 : dic
					.get("fans_count").getAsInt();

			vomModel.praise_count = dic.get("praise_count") == null
					|| dic.get("praise_count").isJsonNull() ? 0 : dic
					.get("praise_count").getAsInt();

			vomModel.sys_count = dic.get("sys_count") == null
					|| dic.get("sys_count").isJsonNull() ? 0 : dic
					.get("sys_count").getAsInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vomModel;
	}
}
