/*
 * Receives WeChat SDK callbacks in a short-lived activity and routes each response by the static
 * callbackType, which is set elsewhere before a request is sent. A successful "wx_pay_auth"
 * response starts a WeixinAuthTask. A successful "wx_login" response stores the code in
 * lastAuthCode and posts an EventBus string. Any other mode is treated as a share, with an event
 * and a toast. Every path through onReq and onResp ends in finish().
 */
package com.yixia.huangka.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.huangka.R;

import tv.garvoza.base.bean.MemberBean;

import org.greenrobot.eventbus.EventBus;
import unnamed.WeixinAuthTask;
import unnamed.DarkToastUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, WeixinAuthTask.WeixinAuthCallback
{

	private IWXAPI wxApi;
	/**
	 * Static so a listener of the "weixin_auth_code" event can read the code after this activity
	 * has finished; each login response overwrites it.
	 */
	public static String lastAuthCode;
	private WeixinAuthTask authTask;
	/**
	 * Static, so the last value set stays in force for every later response; without any
	 * assignment, responses get share handling.
	 */
	public static String callbackType = "wx_share";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxentry_activity);

		// The API is registered before handleIntent, which hands the launching intent to onReq or
		// onResp of this handler.
		if (wxApi == null)
		{
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
			wxApi.registerApp("YOUR_WX_APP_ID");
		}

		wxApi.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the newest launch; the intent is then parsed the
		// same way as in onCreate.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		// Incoming requests are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp)
	{
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:

			if (callbackType.equals("wx_pay_auth"))
			{
				String state = ((SendAuth.Resp) resp).state;

				// The task runs only for a SendAuth response while a member is logged in and the
				// returned state is non-empty and contains "xiaokaxiupay".
				if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && MemberBean.isLogin() && !TextUtils.isEmpty(state)
						&& state.contains("xiaokaxiupay"))
				{
					// Any earlier task is cancelled before a new one is built with this code, with
					// this activity as its callback.
					if (authTask != null)
					{
						authTask.cancel(true);
					}

					authTask = new WeixinAuthTask(((SendAuth.Resp) resp).code, WXEntryActivity.this);
					authTask.execute();
				}
			}
			else if (callbackType.equals("wx_login"))
			{
				// A cast failure or any other exception is caught and printed, so a response of
				// another type still reaches finish(); the event string tells listeners to read
				// lastAuthCode.
				try
				{
					lastAuthCode = ((SendAuth.Resp) resp).code;
					EventBus.getDefault().post("weixin_auth_code");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				EventBus.getDefault().post("share_stare_success");
				DarkToastUtil.showToast(this, getString(R.string.share_callback_success));
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:

			// Cancel and denial only give feedback in share mode; in the auth modes the activity
			// just closes.
			if (callbackType.equals("wx_share"))
			{
				EventBus.getDefault().post("share_state_cancle");
				DarkToastUtil.showToast(this, getString(R.string.share_callback_cancel));
			}
			finish();
			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:

			if (callbackType.equals("wx_share"))
			{
				EventBus.getDefault().post("share_state_error");
				DarkToastUtil.showToast(this, getString(R.string.share_callback_error));
			}
			finish();
			break;
		// Other error codes finish without an event or toast.
		default:
			finish();
			break;
		}
	}

	/**
	 * Empty, so the result of a WeixinAuthTask started above has no effect here.
	 */
	@Override
	public void onAuthSuccess(String result, String openId, String accessToken, int expires, String err)
	{

	}

}
