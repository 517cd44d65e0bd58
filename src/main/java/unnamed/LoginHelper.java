/*
 * Signs a member in through an SDK auth request only when all four fields are non-empty. Whatever
 * the result, the returned member bean is passed to MemberBean.login.
 */
package unnamed;

import android.text.TextUtils;

import tv.garvoza.base.bean.MemberBean;

public class LoginHelper {

    public static void login(String memberId, String avatar, String nick, String tabs) {
        if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(avatar) || TextUtils.isEmpty(nick) || TextUtils.isEmpty(tabs)) {
            // If any one field is null or empty, no request is sent.
            return;
        }
        SdkAuthRequest login = new SdkAuthRequest() {
            @Override
            public void handleResult(boolean isOk, String msg, MemberBean memberBean) {
                MemberBean.login(memberBean);
            }
        };
        login.requestSdkAuth(memberId, avatar, nick, tabs);
    }

}
