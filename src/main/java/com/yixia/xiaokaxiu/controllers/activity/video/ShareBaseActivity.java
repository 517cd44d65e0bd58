/*
 * Base for the share screens: it registers on EventBus in onCreate and unregisters in onDestroy,
 * and listens for share result strings. On the success string it reports the topic, sends share
 * statistics built from shareModel, then closes. Cancel and error only close, and closing is
 * skipped whenever a subclass clears autoFinish.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.model.ShareModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.Logger;
import org.greenrobot.eventbus.EventBus;
import unnamed.StringConvertUtils;
import unnamed.ReportShareRequest;
import unnamed.ShareStatisticsRequest;
import unnamed.AnalyticsHelper;
import org.greenrobot.eventbus.Subscribe;

public class ShareBaseActivity extends SXBaseActivity {

	public ShareModel shareModel;

	/**
	 * Subclasses set this to false to keep the screen open after share result events.
	 */
	protected boolean autoFinish = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initTopNav() {
		AnalyticsHelper.recordEvent(this, "GoToShare", "GoToShare");
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	private void requestTopic() {
		// Reported only when isico equals 1 and the topic id is non-empty.
		if (shareModel != null && 1 == shareModel.getIsico()) {
			String topicId = shareModel.getTopic();
			if (!TextUtils.isEmpty(topicId)) {
				Logger.debug(SharePopActivity.class.getSimpleName(), topicId);
				Map<String, String> params = new HashMap<String, String>();
				params.put("topic", topicId);
				new ReportShareRequest().send(this, params).execute();
			}
		}
	}

	private void requestShareInfo() {
		if (shareModel != null) {
			String id = shareModel.getId();
			int type = shareModel.getType();
			String channel = shareModel.getChannel();
			// Statistics need both an id and a channel; the channel is the one set by the last
			// share click.
			if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(channel)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("type", StringConvertUtils.valueOf(type));
				params.put("channel", channel);
				new ShareStatisticsRequest().send(this, params).execute();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String event) {
		// Matching strings run this class's private methods, not the subclass methods with the
		// same names.
		if (event.equals("share_stare_success")) {
			requestTopic();
			requestShareInfo();
			finishIfNeeded();
		}
		if (event.equals("share_state_cancle")) {
			finishIfNeeded();
		}
		if (event.equals("share_state_error")) {
			finishIfNeeded();
		}
	}

	private void finishIfNeeded() {
		if (autoFinish) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
