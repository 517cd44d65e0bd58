/*
 * Stores a media codec setting in DataCache from a broadcast. A rate of 98 or more stores force
 * and anything lower stores none; once force is stored, later broadcasts leave it unchanged.
 */
package com.yixia.xiaokaxiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DataCache;
import unnamed.Logger;

public class MediaCodecReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.getAction().equals("com.yixia.xiaokaxiu.receiver.action.mediacodecnotification.huangka")) {
			String mediaCodecType = intent.getExtras().getString("mc_type");
			float mediaCodecRate = intent.getExtras().getFloat("mc_rate");
			// force is sticky: this early return means a later low rate, say 60, cannot reset it
			// to none.
			if(DataCache.getInstance().getStringOrDefault("media_codec", "none").equals("force")){
				return;
			}
			String mediaCodec;
			if(mediaCodecRate >= 98){
				mediaCodec = "force";
			}else{
				mediaCodec = "none";
			}
			DataCache.getInstance().putString("media_codec", mediaCodec);
			Logger.debug("xiaokaxiu", "mcType=" + mediaCodecType);
			Logger.debug("xiaokaxiu", "mcRate=" + mediaCodecRate);
			Logger.debug("xiaokaxiu", "mediacodec" + mediaCodec);
		}
	}

}
