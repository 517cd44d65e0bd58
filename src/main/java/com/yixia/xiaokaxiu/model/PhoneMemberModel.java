/*
 * Holds one contact row, keyed by phone number and, when nonzero, by memberid, and classifies it
 * with the AddressBookMemberType codes. getItemType and getType derive a code from memberid and
 * isfocus, and getType lets a nonzero header take precedence. equals and hashCode identify a
 * contact by memberid when it has one and by phone when it has none, so instances can sit in
 * hash-based collections. initWithDataDic fills the fields from a Gson JsonObject.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;

import unnamed.DataModel;

public class PhoneMemberModel extends DataModel {
	private static final long serialVersionUID = 1368248111614631961L;
	private String phone;
	private String name;
	private String nickname;
	private int isfocus;
	private long memberid;
	private String avatar;
	private int count;
	private String mtype;
	private String mtypename;
	private int header;
	private String integral;
	private int type;
	private boolean isLast;
	
	
	
	/**
	 * memberid is checked before isfocus. memberid 0 gives NO_REGISTER (1) whatever isfocus holds;
	 * otherwise isfocus 0 gives NO_ATTTENTION (0), and any other isfocus gives ATTENTIOND (2).
	 */
	public int getItemType() {
		if (this.memberid == 0) {
			return AddressBookMemberType.NO_REGISTER;
		} else if (this.isfocus == 0) {
			return AddressBookMemberType.NO_ATTTENTION;
		} else {
			return AddressBookMemberType.ATTENTIOND;
		}
	}
	
	/**
	 * Same classification as getItemType, except that a nonzero header is returned as it is. With
	 * header 3 and memberid 7 the result is 3, not a status code.
	 */
	public int getType() {
		if (this.getHeader() != 0) {
			return this.getHeader();
		}
		if (this.memberid == 0) {
			return AddressBookMemberType.NO_REGISTER;
		} else if (this.isfocus == 0) {
			return AddressBookMemberType.NO_ATTTENTION;
		} else {
			return AddressBookMemberType.ATTENTIOND;
		}
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public int getIsfocus() {
		return isfocus;
	}
	
	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}
	
	public long getMemberid() {
		return memberid;
	}
	
	public void setMemberid(long memberid) {
		this.memberid = memberid;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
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
	
	public String getIntegral() {
		return integral;
	}
	
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	
	public int getHeader() {
		return header;
	}
	
	public void setHeader(int header) {
		this.header = header;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	/**
	 * Reads memberid, nickname, name, phone, isfocus, avatar, mtype, mtypename and count; header,
	 * integral, type and isLast keep their defaults. Absent strings become "" and absent numbers
	 * 0, and if a read throws, the partly filled model is still returned.
	 */
	public static DataModel initWithDataDic(JsonObject dataDic) {
        
        if (dataDic == null) {
            return null;
        }
        PhoneMemberModel phoneMember = new PhoneMemberModel();
        try {
            phoneMember.memberid = dataDic.get("memberid") == null || dataDic.get("memberid").isJsonNull() ? 0 : dataDic.get("memberid").getAsLong();
            phoneMember.nickname = dataDic.get("nickname") == null || dataDic.get("nickname").isJsonNull() ? "" : dataDic.get("nickname").getAsString();
            phoneMember.name = dataDic.get("name") == null || dataDic.get("name").isJsonNull() ? "" : dataDic.get("name").getAsString();
            phoneMember.phone = dataDic.get("phone") == null || dataDic.get("phone").isJsonNull() ? "" : dataDic.get("phone").getAsString();
            phoneMember.isfocus = dataDic.get("isfocus") == null || dataDic.get("isfocus").isJsonNull() ? 0 : dataDic.get("isfocus").getAsInt();
            phoneMember.avatar = dataDic.get("avatar") == null || dataDic.get("avatar").isJsonNull() ? "" : dataDic.get("avatar").getAsString();
            phoneMember.mtype = dataDic.get("mtype") == null || dataDic.get("mtype").isJsonNull() ? "" : dataDic.get("mtype").getAsString();
            phoneMember.mtypename = dataDic.get("mtypename") == null || dataDic.get("mtypename").isJsonNull() ? "" : dataDic.get("mtypename").getAsString();
            phoneMember.count = dataDic.get("count") == null || dataDic.get("count").isJsonNull() ? 0 : dataDic.get("count").getAsInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return phoneMember;
    }
	
	/**
	 * Codes 0 to 2 are the row states that getType and getItemType compute. The code here returns
	 * 3 to 5 only when that value has been stored as the header.
	 */
	public interface AddressBookMemberType {
		/**
		 * 未关注
		 */
		int NO_ATTTENTION = 0; 
		
		/**
		 * 未注册
		 */
		int NO_REGISTER = 1;
		
		/**
		 * 已关注
		 */
		int ATTENTIOND = 2;
		
		/**
		 * 未-关注
		 */
		int NO_ATTTENTION_HEADER = 3; 
		
		/**
		 * 未-注册
		 */
		int NO_REGISTER_HEADER = 4;
		
		/**
		 * 已-关注
		 */
		int ATTENTIOND_HEADER = 5;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof PhoneMemberModel)) {
			return false;
		}
		if (o instanceof PhoneMemberModel) {
			PhoneMemberModel tempModel = (PhoneMemberModel)o;
			// Two contacts without a memberid are equal when their phone strings match. Once
			// either has a memberid, only memberid decides, so ids 0 and 5 differ even with the
			// same phone.
			if (this.memberid == 0 && tempModel.memberid == 0) {
				return this.phone.equals(tempModel.phone);
			} else {
				return this.memberid == tempModel.memberid;
			}
		}
        return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Mirrors equals: the phone hash when memberid is 0, otherwise the long folded to an int
		// by XOR of its high and low 32 bits, so equal objects share a hash.
		if (this.memberid == 0) {
			return this.phone == null ? 0 : this.phone.hashCode();
		}
		return (int) (this.memberid ^ (this.memberid >>> 32));
	}
	
}
