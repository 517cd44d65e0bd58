/*
 * Routes JPush broadcasts by action. Most actions are only logged, a custom message becomes a
 * local notification, and an opened notification launches AppPushActivity. Both handlers parse the
 * extra JSON and look for the keys t and d. Each launch and each added local notification also
 * records an analytics event.
 */
package com.yixia.xiaokaxiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsHelper;
import unnamed.Logger;
import unnamed.BlankTextUtil;

public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Logger.info("JPush",
					"[JPushReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Logger.info("JPush", "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// showLocalNotification shows nothing unless the extra JSON is non-blank and holds
			// both t and d.
			showLocalNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Logger.info("JPush", "[JPushReceiver] 接收到推送下来的通知");

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Logger.info("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.info("JPush", "[JPushReceiver] 用户点击打开了通知");
			handleOpenedNotification(bundle, context);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Logger.info("JPush", "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Logger.debug("JPush", "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Logger.info("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Falls back to type -1 with empty data when the extra is absent, blank, or lacks t or d.
	 * Malformed JSON only prints the stack trace, so no activity opens in that case.
	 */
	private void handleOpenedNotification(Bundle bundle, Context context) {
		if (bundle != null && bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {

			String customJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (BlankTextUtil.isBlank(customJson)) {
				openPushActivity(context, "-1", "");
			} else {
				Logger.info("JPush", "customjson is " + customJson);
				try {
					JSONObject json = new JSONObject(customJson);
					// isNull is true both for a missing key and for a JSON null. optString gives
					// the text form, so a numeric t of 3 arrives as the string 3.
					if (json != null && !json.isNull("t") && !json.isNull("d")) {
						openPushActivity(context, json.optString("t"), json.optString("d"));
					} else {
						openPushActivity(context, "-1", "");
						Logger.info("JPush", "customjson is null");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			openPushActivity(context, "-1", "");
		}

	}

	/**
	 * The pushed title is used unless it is blank, in which case the app name is used. The JSON is
	 * attached unchanged as the notification's extras, and PushArrived is recorded only after the
	 * notification is added.
	 */
	private void showLocalNotification(Context context, Bundle bundle) {
		if (bundle != null && bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String customJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String title = BlankTextUtil.isBlank(bundle.getString(JPushInterface.EXTRA_TITLE)) ? context.getResources().getString(R.string.app_name)
					: bundle.getString(JPushInterface.EXTRA_TITLE);
			if (!BlankTextUtil.isBlank(customJson)) {
				Logger.info("JPush", "customjson is " + customJson);
				try {
					JSONObject json = new JSONObject(customJson);

					if (!json.isNull("t") && !json.isNull("d")) {
						JPushLocalNotification ln = new JPushLocalNotification();
						ln.setBuilderId(0);
						ln.setContent(msg);
						ln.setTitle(title);
						// The current millisecond time serves as both the notification id and the
						// broadcast time. Separate messages get separate ids unless they arrive in
						// the same millisecond.
						ln.setNotificationId(System.currentTimeMillis());
						ln.setBroadcastTime(System.currentTimeMillis());
						new HashMap<String, Object>();
						ln.setExtras(json.toString());
						JPushInterface.addLocalNotification(context, ln);
						AnalyticsHelper.recordEvent(context, "PushArrived", "PushArrived");
					} else {
						Logger.info("JPush", "customjson is null");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity. PushClick
	 * is logged after each start.
	 */
	private void openPushActivity(Context context, String type, String d) {
		Intent i = new Intent(context, AppPushActivity.class);
		i.putExtra("t", type);
		i.putExtra("d", d);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction("xiaokaxiu_push_action");
		context.startActivity(i);
		AnalyticsHelper.recordEvent(context, "PushClick", "PushClick");
	}
}
