/*
 * Keeps the logged-in member in a static field mirrored from the DataCache entry "KEY_LOGIN_USER".
 * saveMember writes the entry and reloads it, so currentMember always reflects what the cache
 * returns.
 */
package com.yixia.xiaokaxiu;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.xiaokaxiu.model.MemberModel;

import unnamed.BaseRequest;
import unnamed.DataCache;
import org.greenrobot.eventbus.EventBus;

/**
 * 继承{@link SXBaseApplication}，用于做一些应用级静态方法的扩充
 *
 */
public class YApplication extends SXBaseApplication {

	public static MemberModel currentMember;
	public static double latitude;
	public static double longitude;

	public static void initLibrary(android.app.Application application) 
	{
		BaseRequest.init(application);
	}

	/**
	 * Reloads the member from the cache and posts it on EventBus only when memberid is positive.
	 */
	public static void refreshMember() {
		reloadMember();
        if (currentMember != null && currentMember.memberid > 0) 
        {
				EventBus.getDefault().post(currentMember);
        } 
	}

	public static boolean isMemberLoggedIn() {
		// Any non-zero memberid counts as logged in here, while the other checks require a
		// positive id.
		if (currentMember != null && currentMember.memberid != 0) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}

	public static void reloadMember()
	{
		currentMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
	}
	
	public static void saveMember(MemberModel member)
	{
		DataCache.getInstance().putObject("KEY_LOGIN_USER", member);
		reloadMember();
	}
	
	/**
	 * member must be non-null; it is complete when birthday is non-zero and nickname is non-empty.
	 */
	public static boolean isMemberComplete(MemberModel member) {
		// 生日
		// 昵称
		return 0 != member.birthday && 
				member.nickname != null && !"".equals(member.nickname); 
	}
	
	/*returns the member id or a 0 if is not logged in*/
	public static long getMemberId()
	{
		return (currentMember != null) ? currentMember.memberid  : 0;
	}
}
