/*
 * Relays one broadcast action to EventBus: the int extra download_notification_id is read and
 * posted as a single string made of that key followed by the id.
 */
package com.yixia.xiaokaxiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import unnamed.Logger;

public class DownloadNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			return;			 
		}
		if(intent.getAction().equals("com.yixia.xiaokaxiu.receiver.action.downloadnotification.remove.huangka")){
			int mDownloadNotificationId = intent.getExtras().getInt("download_notification_id");
			Logger.info("xiaokaxiu", "received notification id=" + mDownloadNotificationId);
			// Subscribers must match the joined string; for example, id 7 is posted as
			// download_notification_id7.
			EventBus.getDefault().post("download_notification_id" + mDownloadNotificationId);
		}
	}

}
