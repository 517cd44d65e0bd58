/*
 * Shows a third-party app's name and icon and sends an auth request for it. Intent extras appid
 * and secretkey are read in initListeners, which then starts an AppInfoRequest; its result fills
 * the header through showAppInfo. The login button sends a MemberOpenNewAuthRequest with both
 * values, and its payload string goes back to the caller under the extra authData with result code
 * 10000. Cancel or back returns 10001 with an empty string. Pending requests are cancelled in
 * onDestroy.
 */
package com.yixia.xiaokaxiu.controllers.activity.auth;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.AuthAppInfoModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.AppInfoRequest;
import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.MemberOpenNewAuthRequest;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

/**
 * 授权页面
 */
public class XkxAuthActivity extends SXBaseActivity {

	/** 取消 */
	private TextView cancelView;

	private Button loginButton;

	private String secretKey;

	private String appId;

	private MemberOpenNewAuthRequest loginTask;

	private AppInfoRequest infoTask;

	private SimpleDraweeView appIconView;
	private TextView appNameView;

	@Override
	protected void initTopNav() {
		super.initTopNav();
		setContentView(R.layout.activity_xkx_auth);

		cancelView = (TextView) findViewById(R.id.txt_cancel);
		loginButton = (Button) findViewById(R.id.auth_login_btn);
		appIconView = (SimpleDraweeView) findViewById(R.id.auth_app_icon);
		appNameView = (TextView) findViewById(R.id.auth_app_name);

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

		// Without extras, appId and secretKey stay null and reach the requests only through
		// StringConvertUtils.valueOf.
		if (getIntent() != null && getIntent().getExtras() != null) {
			appId = getIntent().getExtras().getString("appid");
			secretKey = getIntent().getExtras().getString("secretkey");
		}

		fetchAppInfo();
	}

	@Override
	protected void initData() {

		cancelView.setOnClickListener(this);
		loginButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_cancel:
			// finishWithResult only sets the result, so finish must follow to deliver it; 10001
			// with empty authData is what cancel and back both return.
			finishWithResult(10001, "");
			finish();
			break;

		case R.id.auth_login_btn:
			startLogin();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The login task is cancelled only while its running flag is set; the info task is
		// cancelled whenever one was created.
		if (null != loginTask && loginTask.running) {
			loginTask.cancel(true);
		}
		if (null != infoTask) {
			infoTask.cancel(true);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_bottom_in_login, R.anim.activity_bottom_out_login);
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState state) {
		super.onRequestResult(request, state);
		// Outside storage mode only the auth request is passed to openLocation; an app-info result
		// in that state is ignored and the header keeps its defaults.
		if (!state.isStorageMode()) {

			if (request instanceof MemberOpenNewAuthRequest) {
				state.openLocation(context.getApplicationContext());
			}

		} else {
			if (request instanceof MemberOpenNewAuthRequest) {
				// The payload is cast to String and returned as authData with result code 10000.
				finishWithResult(10000, (String) state.payload);
				finish();
			}
			if (request instanceof AppInfoRequest) {
				// Skips the view update once the activity is finishing, for example after cancel
				// was pressed while the request was in flight.
				if (state.isStorageMode() && !isFinishing()) {
					showAppInfo((AuthAppInfoModel) state.payload);
				}
			}

		}
	}

	private void showAppInfo(AuthAppInfoModel appInfo) {
		// An empty name or icon URL leaves what the layout already shows.
		if (appInfo != null) {
			if (StringUtils.isNotEmpty(appInfo.appname)) {
				appNameView.setText(appInfo.appname);
			}

			if (StringUtils.isNotEmpty(appInfo.appico)) {
				FrescoImageHelper.setUrl(appIconView, appInfo.appico);
			}

		}

	}

	/**
	 * The first argument is used as the result code for setResult, not as a request code.
	 */
	private void finishWithResult(int requestCode, String resultString) {
		Intent data = new Intent();
		data.putExtra("authData", resultString);
		setResult(requestCode, data);
	}

	@Override
	public void onRequestDone(HttpRequest request) {
		// Only completion of the auth request is forwarded to the base class; AppInfoRequest
		// completion is not.
		if (request instanceof MemberOpenNewAuthRequest) {
			super.onRequestDone(request);
		}
	}

	private void startLogin() {

		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", StringConvertUtils.valueOf(appId));
		params.put("secretkey", StringConvertUtils.valueOf(secretKey));

		// A still-running earlier auth request is cancelled first, so repeated taps leave a single
		// one in flight.
		if (null != loginTask && loginTask.running) {
			loginTask.cancel(true);
		}
		loginTask = new MemberOpenNewAuthRequest();

		loginTask.send(this, params).execute();
	}

	private void fetchAppInfo() {

		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", StringConvertUtils.valueOf(appId));

		if (null != loginTask && loginTask.running) {
			loginTask.cancel(true);
		}
		infoTask = new AppInfoRequest();

		infoTask.send(this, params).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press sets the cancel result and finishes, then still hands the key to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			finishWithResult(10001, "");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
