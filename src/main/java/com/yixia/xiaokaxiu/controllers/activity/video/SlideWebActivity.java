/*
 * Opens the web link of a slide model in a web view and prepares share information for it. If the
 * slide has a nonzero event id, share data comes from an event request; otherwise it comes from a
 * URL request, sent at once for the app's own hosts or after a host whitelist request confirms the
 * link. Links on one fixed domain get a secdata query parameter before loading. share() fills a
 * ShareModel from the slide and opens SharePopActivity. Each request is kept in a field so
 * onDestroy can cancel it.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.SlideModel;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.AnalyticsHelper;
import unnamed.BaseRequest;
import unnamed.EventShareInfoRequest;
import unnamed.HttpRequest;
import unnamed.RequestState;
import unnamed.ShareConfRequest;
import unnamed.StringConvertUtils;
import unnamed.UrlWhiteListRequest;

public class SlideWebActivity extends BaseWebViewActivity {

	private SlideModel slideModel;

	private String title, webLink;

	private ShareModel shareModel;

	private ShareConfRequest shareByUrlTask;

	private EventShareInfoRequest shareByEventTask;

	private UrlWhiteListRequest listByUrlTask;

	private long eventId;

	@Override
	protected void initTopNav() {
		setContentView(R.layout.activity_event_web);
		super.initTopNav();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Despite its name, the method only reads the slide extra, loads its link, starts the
		// share lookup and sets the title.
		goBackOrFinish();
	}

	private void goBackOrFinish() {
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("slide_model")) {
			slideModel = (SlideModel) getIntent().getExtras().get("slide_model");
		}
		if (slideModel != null) {
			if (slideModel.getSlideWebLink() != null) {
				String urlString = slideModel.getSlideWebLink();
				// An empty link returns before the title is set, so no page loads and the title
				// keeps its earlier value.
				if(StringUtils.isEmpty(urlString)){
					return ;
				}
				eventId = slideModel.getEventid();
				// A nonzero eventid makes the event the source of share data; zero falls back to
				// looking the link up.
				if (eventId != 0) {// 判断eventid是否存在，与分享有关
					fetchShareByEventId(eventId);
				} else {
					handleLink(urlString);
				}
				if(slideModel.type == 6){
					webView.loadUrl(appendSecData(slideModel.getSlideWebLink()));
				}else{
					String sliseLink = appendSecData(urlString);
					webView.loadUrl(sliseLink);
				}
				webLink = slideModel.getSlideWebLink();
			} 
			// The title falls through shorttitle (only when IS_AD_FROM_SLIDE is present), then
			// title, then a fixed "loading" text, so it is never empty.
			if(getIntent() != null && getIntent().getExtras() !=null && getIntent().getExtras().containsKey("IS_AD_FROM_SLIDE")){
				title = slideModel.shorttitle;
			}
			if (StringUtils.isEmpty(title)) {
				title = slideModel.title;
			}
			if (StringUtils.isEmpty(title)) {
				title = "加载中...";
			}
			setTitle(title);
		}
	}

	@Override
	protected void share() {
		// The model may be the one a share request returned; the slide fields below overwrite it,
		// and events are shared with type 1 and share_type 1 using the topic as id, other links
		// with share_type 6.
		if (shareModel == null) {
			shareModel = new ShareModel();
		}
		if (slideModel != null) {
			if (eventId != 0) {
				shareModel.setId(slideModel.getTopic());
				shareModel.setType(1);
				shareModel.setShare_type(1);
			} else {
				shareModel.setShare_type(6);
			}
			shareModel.setCover(slideModel.getCover());
			shareModel.setTopic(slideModel.getTopic());
			shareModel.setShare_h5_url(webLink);// 落地页
			shareModel.setTitle(getPageTitle());
			Intent intent = new Intent(this, SharePopActivity.class);
			intent.putExtra("share_model", shareModel);
			startActivity(intent);
			AnalyticsHelper.recordEvent(context, "EventShareClick",
					"EventShareClick");
		}
	}

	private void handleLink(final String url) {
		// Own-host links are looked up directly; any other link must first appear in the server's
		// whitelist.
		boolean isOwn = this.isOwnHost(url);
		if (isOwn) {// 本站域名，直接获取分享信息
			fetchShareByUrl(url);
		} else {// 先查域名,再获取shareModel
			checkUrlThenFetch(url);
		}
	}

	private void fetchShareByUrl(String url) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", StringConvertUtils.valueOf(url));
		shareByUrlTask = new ShareConfRequest();
		shareByUrlTask.send(new HttpRequest.ResponseListener() {

			@Override
			public void onRequestDone(HttpRequest request) {

			}

			@Override
			public void onRequestResult(HttpRequest request, RequestState result) {
				// The share button appears on any result, even without a stored payload;
				// shareModel then stays null and share() builds one from the slide alone.
				shareButton.setVisibility(View.VISIBLE);
				if (result.isStorageMode()) {
					shareModel = (ShareModel) result.payload;
				}
			}
		}, params).execute();
	}

	private void checkUrlThenFetch(final String url) {
		listByUrlTask = new UrlWhiteListRequest();
		listByUrlTask.send(new HttpRequest.ResponseListener() {

			@Override
			public void onRequestResult(HttpRequest request, RequestState result) {
				if (result.isStorageMode()) {
					@SuppressWarnings("unchecked")
					List<String> hostList = (List<String>) result.payload;
					// An empty or missing whitelist, or a host outside it, ends the chain here: no
					// share lookup runs and this path never shows the share button.
					if (hostList != null && hostList.size() > 0) {
						boolean isInList = isHostInList(url, hostList);
						if (isInList) {
							fetchShareByUrl(url);
						}
					}
				}
			}

			@Override
			public void onRequestDone(HttpRequest request) {
			}
		}).execute();
	}

	private void fetchShareByEventId(long eventId) {
		Map<String, String> params = new HashMap<String, String>();
		// The server receives the event id as a decimal string.
		params.put("eventid", StringConvertUtils.valueOf(Long.valueOf(eventId)));
		shareByEventTask = new EventShareInfoRequest();
		shareByEventTask.send(new HttpRequest.ResponseListener() {

			@Override
			public void onRequestDone(HttpRequest request) {

			}

			@Override
			public void onRequestResult(HttpRequest request, RequestState result) {
				shareButton.setVisibility(View.VISIBLE);
				if (result.isStorageMode()) {
					shareModel = (ShareModel) result.payload;
				}
			}

		}, params).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareByEventTask != null) {
			shareByEventTask.cancelRequest();
			shareByEventTask = null;
		}
		if (shareByUrlTask != null) {
			shareByUrlTask.cancelRequest();
			shareByUrlTask = null;
		}
		if (listByUrlTask != null) {
			listByUrlTask.cancelRequest();
			listByUrlTask = null;
		}
	}
	
	/**
	 * Returns "" for an empty link, and the link unchanged when it cannot be parsed, has no host
	 * or is on another domain. For a matching link the parameter goes before any fragment:
	 * "…/p#top" becomes "…/p?secdata=…#top", and "…/p?x=1" becomes "…/p?x=1&secdata=…".
	 */
	private String appendSecData(String link){
		String linkAppend = "";
		if (StringUtils.isEmpty(link)) {
			linkAppend = "";
		} else {
			try {
				URL url = new URL(link);
				String host = url.getHost();
				if(TextUtils.isEmpty(host)){
					linkAppend = link;
				}else {
					// Matches the exact host or any subdomain; the leading dot keeps a host that
					// only ends with the same letters from matching.
					if(host.equals("videoapp.example") || host.endsWith(".videoapp.example")){
						int hashIndex = link.indexOf('#');
						String base = hashIndex < 0 ? link : link.substring(0, hashIndex);
						String fragment = hashIndex < 0 ? "" : link.substring(hashIndex);
						linkAppend = base + (base.indexOf('?') < 0 ? "?" : "&") + "secdata=" + new BaseRequest().buildParams() + fragment;
					}else{
						linkAppend = link;
					}
				}
			} catch (Exception e) {
				linkAppend = link;
			}
		}
		return linkAppend;
		
		
	}
}
