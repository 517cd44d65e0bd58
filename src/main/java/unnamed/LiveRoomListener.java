/*
 * Callback contract for live room events: users entering, online and offline changes, messages, a
 * count update, gifts and room info updates.
 */
package unnamed;

import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

public interface LiveRoomListener {
    void onUserEntered(UserBean userBean);
    void onUserStatusChanged(UserBean userBean, boolean offline);
    void onMessageReceived(MsgBean msgBean);
    void onCountUpdated(int count);
    void onGiftReceived(IMGiftBean giftBean);
    void onRoomInfoUpdated(LiveRoomInfoBean roomInfoBean);


}
