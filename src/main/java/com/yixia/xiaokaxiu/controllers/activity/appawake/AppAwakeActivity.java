package com.yixia.xiaokaxiu.controllers.activity.appawake;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Message;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity;
import com.yixia.xiaokaxiu.controllers.activity.auth.XkxAuthActivity;
import com.yixia.xiaokaxiu.controllers.activity.auth.XkxAuthThirdLoginActivity;
import com.yixia.xiaokaxiu.controllers.activity.common.SplashActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaPreviewActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import org.apache.commons.lang3.StringUtils;

import unnamed.AnalyticsHelper;
import unnamed.DataCache;
import unnamed.Logger;
import unnamed.PathUtil;
import unnamed.ShareUrls;
import unnamed.StringConvertUtils;

public class AppAwakeActivity extends SXBaseActivity {

	/**
	 * Kept in fields because onActivityResult reads type after the child screen returns.
	 */
	private String dataStr = null;
	private String type = null;
	private Application application;

	@Override
	protected void initTopBar() {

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.info("xiaokaxiu", "appAwakeActivity ");
		application = (Application) Application.getInstance();
		Intent intent = getIntent();
		// Dispatch happens only for ACTION_VIEW intents that carry a URI.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri mUri = intent.getData();
			Logger.debug("xiaokaxiu", "received Uri=" + mUri);
			if (mUri != null) {
				
				// Accepts any parameter name and every character except NUL. The URI is run
				// through Uri.decode first, so percent-encoded type and dataStr values arrive
				// decoded. Later branches read the raw URI through getQueryParameter instead.
				UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();   
				sanitizer.setAllowUnregisteredParamaters(true);
				sanitizer.setUnregisteredParameterValueSanitizer
				    (UrlQuerySanitizer.getAllButNulLegal());
				sanitizer.parseUrl(Uri.decode(mUri.toString()));
				type = sanitizer.getValue("type");
				dataStr = sanitizer.getValue("dataStr");
				Logger.debug("xiaokaxiu", "received type=" + type);

				if (type != null) {
					// A type that is not a number leaves objType at 0, so it reaches the default
					// branch and the raw string is passed on: "abc" opens AppPushActivity with t
					// "abc".
					int objType = 0;
					try {
						objType = Integer.parseInt(type);
					} catch (Exception e) {
					}
					switch (objType) {
					case 23: {
						// Appends showType to the data: dataStr "12" with showType "2" becomes
						// "12;2".
						String showType = mUri.getQueryParameter("showType");
						if(StringUtils.isNotEmpty(showType)){
							dataStr += ";"+showType;
						}
						openPushActivity(this,type, dataStr, "");
						finish();
						break;
					}
					case 7:
						// showType 1 adds dataStr as the record topic, and showType 2 adds eventID
						// and hides the music library button. Any other value sends only the
						// common extras.
						int showType = StringConvertUtils.parseInt(mUri.getQueryParameter("showType"));
						String from = StringConvertUtils.valueOf(mUri.getQueryParameter("from"));
						Logger.debug("xiaokaxiu", "appFrom=" + from);
						Intent intent2 = new Intent();
						if (showType == 1) {
							intent2.putExtra("APP_AWAKE_RECORD_TOPIC",
									mUri.getQueryParameter("dataStr"));
						}
						if(showType == 2){
							intent2.putExtra("eventid",
									StringConvertUtils.valueOf(mUri.getQueryParameter("eventID")));
							intent2.putExtra("is_hide_music_lib_button",true);
						}
						intent2.setClass(this, MediaRecorderActivity.class);
						intent2.putExtra("APP_AWAKE_RECORD_ACTIVITY", 1);
						intent2.putExtra("APP_AWAKE_RECORD_SHOW_TYPE", showType);
						intent2.putExtra("APP_AWAKE_FROM", from);
						startActivity(intent2);
						overridePendingTransition(
								R.anim.activity_bottom_in_login, 0);
						finish();
						// The extra analytics event is recorded only when from equals one specific
						// source value.
						if(StringConvertUtils.valueOf(from).equals("miaopai")){
							AnalyticsHelper.recordEvent(context, "Awake_from_miaopai_to_xkx_record", "Awake_from_miaopai_to_xkx_record");
						}
						break;
					case 1000:
						String appid = mUri.getQueryParameter("appid");
						String secretkey = mUri.getQueryParameter("secretkey");
						// A member id above 0 counts as logged in. Both screens get appid and
						// secretkey and share request code 10001, so onActivityResult relays their
						// result.
						if (ShareUrls.getCurrentMemberId() > 0) { // 已登录
							Intent intent3 = new Intent(this,
									XkxAuthActivity.class);
							intent3.putExtra("appid", appid);
							intent3.putExtra("secretkey", secretkey);
							startActivityForResult(intent3, 10001);
							overridePendingTransition(
									R.anim.activity_bottom_in_login, 0);

						} else { // 未登录
							Intent intent3 = new Intent(this,
											XkxAuthThirdLoginActivity.class);
							intent3.putExtra("appid", appid);
							intent3.putExtra("secretkey", secretkey);
							startActivityForResult(intent3, 10001);
							overridePendingTransition(
									R.anim.activity_bottom_in_login, 0);

						}
						break;
					case 998:
						// Types 998 and 999 read dataStr from the raw URI, not the decoded
						// sanitizer value.
						String videopath = mUri.getQueryParameter("dataStr");
						Logger.debug("xiaokaxiu", "received from miaopai:videopath="+videopath);
						handleLocalVideo(videopath);
						break;
					case 999:
						String transcodedvideopath = mUri.getQueryParameter("dataStr");
						Logger.debug("xiaokaxiu", "received from miaopai:videopath="+transcodedvideopath);
						handleTranscodedVideo(transcodedvideopath);
						break;
					default:
						openPushActivity(this,type, dataStr, "");
						finish();
						Logger.debug("xiaokaxiu", "jump to pushActivity :type="+type);
						break;
					}
					// Recorded for every link that has a type, after dispatch, including branches
					// that have already called finish.
					AnalyticsHelper.recordEvent(context, "AppAwakeFromweb", "AppAwakeFromweb");
				} else {
					if(!ShareUrls.isAppRunning()){
						startActivity(new Intent(this,SplashActivity.class));
					}
					finish();
				}
			}

		}
	}
	
	
	
	/**
	 * Needs a LocalVideoModel cached under the senior-editor key with a non-zero createtime. It
	 * replaces the model's music and source paths, filter and local path with the transcoded file.
	 * createtime is reused as the MediaObject key and folder suffix: createtime 42 gives folder
	 * getVideoDir() + "42".
	 */
	private void handleTranscodedVideo(String transcodedvideopath) {
		if (StringUtils.isEmpty(transcodedvideopath)) {
			if(!ShareUrls.isAppRunning()){
				startActivity(new Intent(this,SplashActivity.class));
			}
			finish();
			return;
		}

		LocalVideoModel model = DataCache.getInstance().getObject("KEY_XIAOKAXIU_SENIOR_EDITOR_LOCAL_VIDEO", LocalVideoModel.class);
		if(model != null && model.createtime != 0){
			model.musicpath = "";
			model.fromvideopath = "";
			model.transcodedvideopath = transcodedvideopath;
			model.filtertype = 4103;
			model.filtername = "Empty";
			model.localvideopath = transcodedvideopath;
			
			
			Intent intent = new Intent(context,MediaPreviewActivity.class);
			Bundle bundle = new Bundle();
			String timestamp = String.valueOf(model.getCreatetime());
			bundle.putSerializable("extra_media_object", createMediaObject(timestamp, PathUtil.getVideoDir() + timestamp));
			// 重新构造预览页面传递的最后输出文件名称
			bundle.putString("output", model.getLocalVideoPath());
			bundle.putInt("local_video_from", 4);
			bundle.putSerializable("LocalVideoModel", model);
			bundle.putString("createtime", model.getCreatetime() + "");
			bundle.putBoolean("Rebuild", false);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10001);
			// Removed only after the preview is started, so a repeated link finds no model and
			// goes to the splash path.
			DataCache.getInstance().remove("KEY_XIAOKAXIU_SENIOR_EDITOR_LOCAL_VIDEO");
		}else{
			if(!ShareUrls.isAppRunning()){
				startActivity(new Intent(this,SplashActivity.class));
			}
			finish();
		}
		
		
	}
	
	
	/**
	 * The single timestamp string is the MediaObject key, the folder suffix and, parsed back,
	 * createtime, so all three stay equal. Thumbnail path and duration come from the new
	 * MediaObject, and the preview is marked local_video_from 5.
	 */
	private void handleLocalVideo(String videopath) {
		if (StringUtils.isEmpty(videopath)) {
			if(!ShareUrls.isAppRunning()){
				startActivity(new Intent(this,SplashActivity.class));
			}
			finish();
			return;
		}
		
		String timestamp = System.currentTimeMillis() +"";
		MediaObject obj = createMediaObject(timestamp, PathUtil.getVideoDir() + timestamp);
		
		LocalVideoModel model = new LocalVideoModel();
		model.localvideocover = obj.getOutputVideoThumbPath();
		model.createtime = Long.parseLong(timestamp);
		model.filtertype = 1;
		model.filtername = "xkx";
		model.localvideoname = "";
		model.localvideopath = videopath;
		model.videotime = obj.getDuration();
		model.voiceid = "";
		model.videotype = 4;
		
		Intent intent = new Intent(context,MediaPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_media_object", obj);
		// 重新构造预览页面传递的最后输出文件名称
		bundle.putString("output", videopath);
		bundle.putInt("local_video_from", 5);
		bundle.putSerializable("LocalVideoModel", model);
		bundle.putString("createtime", model.getCreatetime() + "");
		bundle.putBoolean("Rebuild", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, 10001);
	
	}

	public MediaObject createMediaObject(String key, String folder) {
		return new MediaObject(key, folder,
				2048);
	}

	@Override
	protected void onHandlerMessage(Message msg) {

		super.onHandlerMessage(msg);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request 10001 after a typed link. Type 1000 passes the auth result back to
		// the caller. Other types except 7 open MainActivity if the app is not running. Every
		// matching result finishes this activity before super runs.
		if (type != null && requestCode == 10001) {

			if(type.equals(StringConvertUtils.valueOf(Integer.valueOf(1000)))){
				setResult(resultCode, data);
			}
			if (!type.equals("7") && !type.equals(StringConvertUtils.valueOf(Integer.valueOf(1000)))) {
				if(!ShareUrls.isAppRunning()){
					startActivity(new Intent(this,MainActivity.class));
				}
				Logger.debug("xiaokaxiu", "appawake :onactivityresult :jump to main");
			}
			finish();
			Logger.debug("xiaokaxiu", "appawake finish....");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts AppPushActivity with the same extras and action as the carousel's version, but
	 * records no statistic. Callers here pass an empty title.
	 */
	public void openPushActivity(Context context,String type,String dataStr,String title) {

			

			Intent intent = new Intent(context, AppPushActivity.class);
			intent.putExtra("t", type);
			intent.putExtra("d", dataStr);
			intent.putExtra("XIAOKAXIU_PUSH_TITLE", title);
			intent.setAction("xiaokaxiu_push_action");
			context.startActivity(intent);
		

	}
	
	/**
	 * 启动Awake的入口
	 * @param context
	 * @param type
	 * @param dataStr
	 * @param showType
	 * @param eventId
	 */
	public static void launchAwake(Context context,
			String type, String dataStr,
			String showType, String eventId) {
		StringBuffer parm = new StringBuffer();
		parm.append("shaker://jump?");
		
		if(StringUtils.isNotEmpty(type))
			parm.append("type="+type);
		
		if(StringUtils.isNotEmpty(dataStr))
			parm.append("&dataStr="+dataStr);
				
		if(StringUtils.isNotEmpty(showType))
			parm.append("&showType="+showType);
		
		if(StringUtils.isNotEmpty(eventId) && !"0".equals(eventId))
			parm.append("&eventID="+eventId);
		
		Uri mUri = Uri.parse(parm.toString());
		
		// Reuses the same ACTION_VIEW path that onCreate parses, so an in-app launch behaves like
		// an outside link.
		Intent intent = new Intent(context, AppAwakeActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(mUri);
		context.startActivity(intent);
		

	}

}
