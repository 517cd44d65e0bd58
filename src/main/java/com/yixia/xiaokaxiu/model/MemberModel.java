package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataModel;

/**
 * A member: the signed-in user (kept in the cache under KEY_LOGIN_USER) or the owner of a home
 * page, filled from the server's Gson object. The second group of fields is what a third-party
 * sign-in (type 0 Weibo, 1 QQ, 2 WeChat) or an account edit hands to the login and update
 * requests; the server does not send them.
 */
public class MemberModel extends DataModel {

	private static final long serialVersionUID = -2846187366713102648L;
	public long memberid;
	public String nickname;
	public String avatar;
	public String desc;
	public int sex;
	public long birthday;
	public String constellation;
	public String mtype;
	public String integral;
	public int isfocus;
	public int fanstotal;
	public int focustotal;
	public int videocount;
	public int likedVideoCount;
	public int praisecount;
	public long receive_diamond;
	public long sent_diamond;
	public int progress;
	public String mobile;
	public String email;
	public String location;
	public String domain;
	public String accesstoken;

	// 第三方登录 / 资料修改
	public int type;
	public int loginType;
	public String openid;
	public String token;
	public String username;
	public String password;
	public String gender;
	public String age;
	public String mBirthday;

	private ExtUserInfoModel extUserInfoModel;
	private List<WatchMemberBean> watchMemberBeens; // 守护者

	public long getMemberid() {
		return memberid;
	}

	public void setMemberid(long memberid) {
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getSex() {
		return sex;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getMtype() {
		return mtype;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public int getIsfocus() {
		return isfocus;
	}

	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}

	public int getFanstotal() {
		return fanstotal;
	}

	public int getFocustotal() {
		return focustotal;
	}

	public int getVideocount() {
		return videocount;
	}

	public int getLikedVideoCount() {
		return likedVideoCount;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public long getReceive_diamond() {
		return receive_diamond;
	}

	public long getSent_diamond() {
		return sent_diamond;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getmBirthday() {
		return mBirthday;
	}

	public void setmBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public ExtUserInfoModel getExtUserInfoModel() {
		return extUserInfoModel;
	}

	public void setExtUserInfoModel(ExtUserInfoModel extUserInfoModel) {
		this.extUserInfoModel = extUserInfoModel;
	}

	public List<WatchMemberBean> getWatchMemberBeens() {
		return watchMemberBeens;
	}

	// 将json转换为dataModel
	public static DataModel initWithDataDic(JsonObject dic) {
		// Returns null only for a null dic. Missing or JSON-null keys give "" or 0.
		MemberModel vomModel = null;
		try {
			if (dic == null)
				return null;

			vomModel = new MemberModel();

			vomModel.memberid = dic.get("memberid") == null
					|| dic.get("memberid").isJsonNull() ? 0 : dic
					.get("memberid").getAsLong();

			vomModel.nickname = dic.get("nickname") == null
					|| dic.get("nickname").isJsonNull() ? "" : dic
					.get("nickname").getAsString();

			vomModel.avatar = dic.get("avatar") == null
					|| dic.get("avatar").isJsonNull() ? "" : dic
					.get("avatar").getAsString();

			vomModel.desc = dic.get("desc") == null
					|| dic.get("desc").isJsonNull() ? "" : dic
					.get("desc").getAsString();

			vomModel.sex = dic.get("sex") == null
					|| dic.get("sex").isJsonNull() ? 0 : dic
					.get("sex").getAsInt();

			vomModel.birthday = dic.get("birthday") == null
					|| dic.get("birthday").isJsonNull() ? 0 : dic
					.get("birthday").getAsLong();

			vomModel.constellation = dic.get("constellation") == null
					|| dic.get("constellation").isJsonNull() ? "" : dic
					.get("constellation").getAsString();

			vomModel.mtype = dic.get("mtype") == null
					|| dic.get("mtype").isJsonNull() ? "" : dic
					.get("mtype").getAsString();

			vomModel.integral = dic.get("integral") == null
					|| dic.get("integral").isJsonNull() ? "" : dic
					.get("integral").getAsString();

			vomModel.isfocus = dic.get("isfocus") == null
					|| dic.get("isfocus").isJsonNull() ? 0 : dic
					.get("isfocus").getAsInt();

			vomModel.fanstotal = dic.get("fanstotal") == null
					|| dic.get("fanstotal").isJsonNull() ? 0 : dic
					.get("fanstotal").getAsInt();

			vomModel.focustotal = dic.get("focustotal") == null
					|| dic.get("focustotal").isJsonNull() ? 0 : dic
					.get("focustotal").getAsInt();

			vomModel.videocount = dic.get("videocount") == null
					|| dic.get("videocount").isJsonNull() ? 0 : dic
					.get("videocount").getAsInt();

			vomModel.likedVideoCount = dic.get("likedVideoCount") == null
					|| dic.get("likedVideoCount").isJsonNull() ? 0 : dic
					.get("likedVideoCount").getAsInt();

			vomModel.praisecount = dic.get("praisecount") == null
					|| dic.get("praisecount").isJsonNull() ? 0 : dic
					.get("praisecount").getAsInt();

			vomModel.receive_diamond = dic.get("receive_diamond") == null
					|| dic.get("receive_diamond").isJsonNull() ? 0 : dic
					.get("receive_diamond").getAsLong();

			vomModel.sent_diamond = dic.get("sent_diamond") == null
					|| dic.get("sent_diamond").isJsonNull() ? 0 : dic
					.get("sent_diamond").getAsLong();

			vomModel.progress = dic.get("progress") == null
					|| dic.get("progress").isJsonNull() ? 0 : dic
					.get("progress").getAsInt();

			vomModel.mobile = dic.get("mobile") == null
					|| dic.get("mobile").isJsonNull() ? "" : dic
					.get("mobile").getAsString();

			vomModel.email = dic.get("email") == null
					|| dic.get("email").isJsonNull() ? "" : dic
					.get("email").getAsString();

			vomModel.location = dic.get("location") == null
					|| dic.get("location").isJsonNull() ? "" : dic
					.get("location").getAsString();

			vomModel.domain = dic.get("domain") == null
					|| dic.get("domain").isJsonNull() ? "" : dic
					.get("domain").getAsString();

			vomModel.accesstoken = dic.get("accesstoken") == null
					|| dic.get("accesstoken").isJsonNull() ? "" : dic
					.get("accesstoken").getAsString();

			if (dic.get("watchMemberBeens") != null && dic.get("watchMemberBeens").isJsonArray()) {
				vomModel.watchMemberBeens = new ArrayList<WatchMemberBean>();
				for (JsonElement element : dic.get("watchMemberBeens").getAsJsonArray()) {
					JsonObject watch = element.getAsJsonObject();
					WatchMemberBean bean = new WatchMemberBean();
					bean.avatar = watch.get("avatar") == null
							|| watch.get("avatar").isJsonNull() ? "" : watch.get("avatar").getAsString();
					bean.integral = watch.get("integral") == null
							|| watch.get("integral").isJsonNull() ? "" : watch.get("integral").getAsString();
					bean.mtype = watch.get("mtype") == null
							|| watch.get("mtype").isJsonNull() ? "" : watch.get("mtype").getAsString();
					vomModel.watchMemberBeens.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vomModel;
	}

	/**
	 * A member who watches over (guards) this one, shown on the home page.
	 */
	public static class WatchMemberBean implements Serializable {

		private static final long serialVersionUID = 6207315834471042117L;
		private String avatar;
		private String integral;
		private String mtype;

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
}
