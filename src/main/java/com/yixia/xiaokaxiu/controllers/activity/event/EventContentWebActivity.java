/*
 * Shows an event's web page in the web view and lets the user share it. initListeners reads an
 * EventModel from the "eventmodel" extra. It sets the title from the topic, then the title, then
 * the app name. It loads the link with a secdata query parameter added. For a nonzero event id it
 * asks the server for share info. When that request's result arrives, onRequestResult stores the
 * payload as shareModel. share() then fills that model, or a new one, with event fields and opens
 * the share popup.
 */
package com.yixia.xiaokaxiu.controllers.activity.event;

import android.content.Intent;
import android.view.View;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.video.BaseWebViewActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopActivity;
import com.yixia.xiaokaxiu.model.EventModel;
import com.yixia.xiaokaxiu.model.ShareModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.AnalyticsHelper;
import unnamed.BaseRequest;
import unnamed.EventShareInfoRequest;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

/**
 * 活动内容页界面
 * 
 *
 */
public class EventContentWebActivity extends BaseWebViewActivity {
	
	/**
	 * Taken from the model. Zero means a plain page with no share button.
	 */
	private Long eventId;
	
	private EventModel eventModel;
	
	/**
	 * The event link as given, without the secdata parameter. It is set only if loadUrl did not
	 * throw, and share() sends it as the H5 share URL.
	 */
	private String link;
	
	/**
	 * Replaced by the EventShareInfoRequest payload when that result arrives. If it never arrives,
	 * share() creates it on first use.
	 */
	private ShareModel shareModel;
	
	@Override
	protected void initTopNav() {
		super.initTopNav();
		// Shown by default. initListeners hides it again when the event id is zero.
		shareButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("eventmodel")) {
			eventModel = (EventModel) getIntent().getExtras().get("eventmodel");
			if (eventModel == null) return;
			eventId = eventModel.getEventid();
			// Only a nonzero id fetches share info; any other id hides the share button.
			if (eventId != 0) { // 活动，有分享
				loadEvent(eventId);
			} else {
				shareButton.setVisibility(View.GONE);
			}
			
			setTitle(StringUtils.isNotEmpty(eventModel.getTopic()) ? eventModel.getTopic() :
				(StringUtils.isNotEmpty(eventModel.getTitle()) ? eventModel.getTitle() :
					getResources().getString(R.string.app_name)));
		}
		
		if (eventModel != null && eventModel.getLink() != null) {
			try {
				// The separator depends on whether the link already has a query: "a.html?x=1" gets
				// "&secdata=…", while "a.html" gets "?secdata=…".
				webView.loadUrl(eventModel.getLink() + (eventModel.getLink().contains("?") ? "&" : "?") + "secdata=" + new BaseRequest().buildParams());
				link = eventModel.getLink();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void share() {
		if (shareModel == null) {
			shareModel = new ShareModel();
		}
		
		if (eventModel != null) {
			// These event values overwrite the matching fields of any server-supplied model, and
			// the topic also serves as the share id.
			shareModel.setId(eventModel.getTopic());
			shareModel.setType(1);
			shareModel.setShare_type(1);
			shareModel.setCover(eventModel.getSmallCover());
			shareModel.setTopic(eventModel.getTopic());
			shareModel.setShare_h5_url(link);
			
			Intent intent = new Intent(this, SharePopActivity.class);
			intent.putExtra("share_model", shareModel);
			startActivity(intent);
			
			AnalyticsHelper.recordEvent(context, "EventShareClick", "EventShareClick");
		}
	}
	
	private void loadEvent(long eventId) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("eventid", StringConvertUtils.valueOf(eventId));
		
		new EventShareInfoRequest().send(this, data).execute();
	}
	
	@Override
	public void onRequestResult(HttpRequest request, RequestState response) {
		super.onRequestResult(request, response);
		
		// When isStorageMode is false, a nonzero storageMode makes the response call openLocation
		// with the application context. Otherwise an EventShareInfoRequest payload becomes the
		// share model.
		if (!response.isStorageMode()) {
			if (response.storageMode != 0) {
				response.openLocation(context.getApplicationContext());
			}
		} else {
			if (request instanceof EventShareInfoRequest) {
				shareModel = (ShareModel) response.payload;
			}
		}
	}

}
