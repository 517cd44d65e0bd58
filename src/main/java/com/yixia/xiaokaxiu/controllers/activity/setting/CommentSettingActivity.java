/*
 * Lets the user choose who may comment on their content and saves that choice to the server. The
 * choice lives in DataCache under KEY_COMMENT_CONFIG, where the forbid-stranger row writes "1",
 * forbid-everybody "2" and allow-everybody "0". refreshOptionViews reads the cache, ticks the
 * matching option and stores the value in the static commentValue. Tapping an option writes the
 * cache at once, and OK sends commentValue to the server. A successful update closes the page, and
 * each finish records an analytics event for the cached value.
 */
package com.yixia.xiaokaxiu.controllers.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.CommentSettingModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.DataCache;
import unnamed.HttpRequest;
import unnamed.MemberCommentConfigRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;
import unnamed.UpdateMemberCommentConfigRequest;

/**
 * 用户评论设置
 * 
 */
public class CommentSettingActivity extends SXBaseActivity {

	private ImageView backImage;
	private TextView okText;
	private RelativeLayout forbidStrangerLayout;
	private RelativeLayout forbidEverybodyLayout;
	private RelativeLayout allowEverybodyLayout;
	private ImageView forbidStrangerImg;
	private ImageView forbidEverybodyImg;
	private ImageView allowEverybodyImg;
	private CommentSettingModel commentSettingModel;
	/**
	 * Set once any option is tapped and never cleared, so a server answer that arrives later
	 * cannot replace the user's pick.
	 */
	private boolean optionTapped;
	/**
	 * Static, so every instance of this page shares it; it is refreshed from the cache whenever
	 * refreshOptionViews or reportCommentSetting runs, and it is what the OK button sends.
	 */
	private static String commentValue;

	@Override
	protected void initTopNav() {
		setContentView(R.layout.activity_comment_setting);
		backImage = (ImageView) findViewById(R.id.back);
		okText = (TextView) findViewById(R.id.ok);
		forbidStrangerImg = (ImageView) findViewById(R.id.forbid_stranger_img);
		forbidEverybodyImg = (ImageView) findViewById(R.id.forbid_everybody_img);
		allowEverybodyImg = (ImageView) findViewById(R.id.allow_everybody_img);
		forbidStrangerLayout = (RelativeLayout) findViewById(R.id.forbid_stranger_rl);
		forbidEverybodyLayout = (RelativeLayout) findViewById(R.id.forbid_everybody_rl);
		allowEverybodyLayout = (RelativeLayout) findViewById(R.id.allow_everybody_rl);
		if (commentSettingModel == null) {
			commentSettingModel = new CommentSettingModel();
		}
		// Shows the cached choice straight away. loadCommentSetting then overwrites the cache and
		// the view once the server answers, unless an option has been tapped by then.
		refreshOptionViews();
		loadCommentSetting();
	}
	
	@Override
	protected int getTitleBarColor() {
		return R.color.activity_bg_color;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		forbidStrangerLayout.setOnClickListener(this);
		forbidEverybodyLayout.setOnClickListener(this);
		allowEverybodyLayout.setOnClickListener(this);
		okText.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			// Sends the value last read from the cache, that is the last tapped option or the
			// server's setting, or "0" from the cache default when neither exists.
			updateCommentSetting(commentValue);
			break;
		case R.id.forbid_stranger_rl:
			optionTapped = true;
			saveCommentConfig("1");
			refreshOptionViews();
			break;
		case R.id.forbid_everybody_rl:
			optionTapped = true;
			saveCommentConfig("2");
			refreshOptionViews();
			break;
		case R.id.allow_everybody_rl:
			optionTapped = true;
			saveCommentConfig("0");
			refreshOptionViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState result) {
		super.onRequestResult(request, result);
		// A failed request gets only the base handling here, so a failed save leaves the page
		// open.
		if (result.isStorageMode()) {
			if (request instanceof MemberCommentConfigRequest) {
				commentSettingModel = (CommentSettingModel) result.payload;
				if (commentSettingModel != null && !optionTapped) {
					// The server's setting is turned into a string and cached so that
					// refreshOptionViews shows it.
					saveCommentConfig(StringConvertUtils.valueOf(commentSettingModel
							.getMember_comment()));
					refreshOptionViews();
				}

			} else if (request instanceof UpdateMemberCommentConfigRequest) {
				// Closing goes through the overridden finish, so the analytics event reflects the
				// value just saved.
				finish();
			}
		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {

	}

	private void loadCommentSetting() {
		Map<String, String> params = new HashMap<String, String>();
		MemberCommentConfigRequest request = new MemberCommentConfigRequest();
		request.send(this, params).execute();
	}

	private void updateCommentSetting(String member_comment) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_comment", member_comment);
		UpdateMemberCommentConfigRequest request = new UpdateMemberCommentConfigRequest();
		request.send(this, params).execute();
	}

	private void saveCommentConfig(String value) {
		DataCache.getInstance().putString("KEY_COMMENT_CONFIG", value);
	}

	/**
	 * 配置刷新
	 */
	private void refreshOptionViews() {
		// A cached value other than "0", "1" or "2" matches no case and leaves the three tick
		// images as they were.
		commentValue = DataCache.getInstance()
				.getStringOrDefault("KEY_COMMENT_CONFIG", "0");
		switch (commentValue) {
		case "1":
			forbidStrangerImg.setVisibility(View.VISIBLE);
			forbidEverybodyImg.setVisibility(View.GONE);
			allowEverybodyImg.setVisibility(View.GONE);
			break;
		case "2":
			forbidStrangerImg.setVisibility(View.GONE);
			forbidEverybodyImg.setVisibility(View.VISIBLE);
			allowEverybodyImg.setVisibility(View.GONE);
			break;
		case "0":
			forbidStrangerImg.setVisibility(View.GONE);
			forbidEverybodyImg.setVisibility(View.GONE);
			allowEverybodyImg.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 评论配置 事件汇报
	 */
	private void reportCommentSetting() {
		// Reads the cache again rather than using commentValue; an unmatched value records no
		// event.
		commentValue = DataCache.getInstance()
				.getStringOrDefault("KEY_COMMENT_CONFIG", "0");
		switch (commentValue) {
		case "1":
			AnalyticsHelper.recordEvent(this, "Comment_Setting", "NOT_ALLOW_STARNAGE");
			break;
		case "2":
			AnalyticsHelper.recordEvent(this, "Comment_Setting", "NOT_ALLOW_ALL");
			break;
		case "0":
			AnalyticsHelper.recordEvent(this, "Comment_Setting", "NALLOW_ALL");
			break;
		}
	}

	@Override
	public void finish() {
		// The event is recorded after super.finish and also fires for the back button, where the
		// cached value may be a tapped option that was never sent.
		super.finish();
		reportCommentSetting();
	}
}
