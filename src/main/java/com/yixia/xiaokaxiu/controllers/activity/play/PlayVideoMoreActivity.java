/*
 * Action sheet for a video or photo opened from a player. It reads a VideoModel from the
 * "videomodel" extra and compares the logged-in member id with the video's. The owner gets delete,
 * summary, top, publish and save buttons, and other users get report and save. Most actions write
 * a "type" code into the launching intent, call setResult(RESULT_OK) and finish, so the caller
 * performs the follow-up: 1 report, 2 delete, 3 edit summary, 4 made public, 5 top toggled. Save
 * downloads the file behind a progress dialog and registers it with the media scanner. Request
 * fields are cancelled in onDestroy, and EventBus strings tell other screens about changes.
 */
package com.yixia.xiaokaxiu.controllers.activity.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.video.SharePopBaseActivity;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.AddVideoTopRequest;
import unnamed.AnalyticsHelper;
import unnamed.DataCache;
import unnamed.DelHideVideoRequest;
import unnamed.DelVideoTopRequest;
import unnamed.DeleteVideoTask;
import unnamed.DownloadCallback;
import unnamed.DownloadTask;
import unnamed.EncodeProgressDialog;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.Logger;
import unnamed.PathUtil;
import unnamed.RequestState;
import unnamed.StatusBarUtils;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;

/**
 * 视频/图片播放页的更多操作
 */
public class PlayVideoMoreActivity extends SharePopBaseActivity implements View.OnClickListener {

	// 更多操作按钮
	private TextView reportButton, deleteButton, summaryButton, topButton,
			publishButton, saveButton;
	/**
	 * Read from the intent in onCreate. When it is null, no buttons are looked up or wired.
	 */
	private VideoModel video;
	private DeleteVideoTask deleteTask;
	private DelHideVideoRequest hideTask;
	private AddVideoTopRequest topTask;
	private DelVideoTopRequest cancelTopTask;
	private RelativeLayout rootLayout;
	/**
	 * 视频类型
	 */
	private int videoType;
	/**
	 * Loaded from DataCache under "KEY_LOGIN_USER" in onCreate and reloaded after the login
	 * result. isOwnVideo depends on it.
	 */
	private MemberModel loginMember;

	private DownloadTask downloadTask;
	/**
	 * Created lazily by createProgressDialog and reused for every progress update of one download.
	 */
	private EncodeProgressDialog progressDialog;
	/**
	 * Set while the login screen opened by report is up; its 1002 result ends the page.
	 */
	private boolean awaitingLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		finishActivityWith(PlayVideoMoreActivity.class, this);
		setContentView(R.layout.play_video_more_layout);
		// These inherited fields are assigned before super.onCreate, so they already hold views
		// when the base class's onCreate runs.
		shareLayout = (LinearLayout) findViewById(R.id.rock_video_cover_lay);
		coverView = (SimpleDraweeView) findViewById(R.id.rock_video_cover);
		super.onCreate(savedInstanceState);
		video = (VideoModel) getIntent().getSerializableExtra("videomodel");
		rootLayout = (RelativeLayout) findViewById(R.id.play_video_more_root);
		loginMember = DataCache.getInstance().getObject(
				"KEY_LOGIN_USER", MemberModel.class);
		if (video != null) {
			// Type 8 is handled as a photo in this page: save uses the original cover and messages
			// say photo. Types 9 and 10 hide the summary button.
			videoType = video.getVideoType();
			if (isOwnVideo()) {
				shareModel.setOwn(true);
			} else {
				shareModel.setOwn(false);
			}
			reportButton = (TextView) findViewById(R.id.video_report);
			deleteButton = (TextView) findViewById(R.id.video_delete);
			summaryButton = (TextView) findViewById(R.id.video_summary);
			publishButton = (TextView) findViewById(R.id.video_publish);
			topButton = (TextView) findViewById(R.id.video_top);
			saveButton = (TextView) findViewById(R.id.video_save);
			// Example: login memberid 42 and video memberid 42 give the owner layout. A different
			// id, or no logged-in user, gives the report layout.
			if (isOwnVideo()) {
				updateButtons(R.id.video_delete);
			} else {
				updateButtons(R.id.video_report);
			}
			reportButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			summaryButton.setOnClickListener(this);
			publishButton.setOnClickListener(this);
			topButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first. This switch then reacts only to this layout's ids
		// and the Weibo share button.
		super.onClick(v);
		switch (v.getId()) {
		// 保存
		case R.id.video_save:
			showCoverView();
			break;
		// 删除
		case R.id.video_delete:
			confirmDelete();
			break;
		// 公开
		case R.id.video_publish:
			generateQrCode();
			break;
		// 置顶
		case R.id.video_top:
			updateShareHint();
			break;
		// 编辑简介
		case R.id.video_summary:
			// Returns type 3 to the caller, which performs the summary edit.
			Intent intenthase = getIntent();
			intenthase.putExtra("type", 3);
			setResult(RESULT_OK, intenthase);
			finish();
			break;
		// 举报
		case R.id.video_report:
			// Report is ignored unless both the video id and the member id are positive.
			if (video.getVideoid() <= 0 || video.getMemberid() <= 0) {
				return;
			}
			// 检查登录状态
			if (((Application) Application.getInstance()).checkLogin(context,
					1002)) {
				Intent intent = getIntent();
				// 回调type:1 表示去举报
				intent.putExtra("type", 1);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// checkLogin returned false, so a login screen is expected to return with request
				// code 1002. The flag stops onStop from closing this page meanwhile.
				awaitingLogin = true;
			}
			break;
		// 微博分享
		case R.id.sina_weibo:
			// Pauses the player before Weibo sharing. The base class's handling of this click
			// already ran in super.onClick.
			EventBus.getDefault().post("PLAY_VIDEO_MORE_PAUSE_VIDEO");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving this page without closing it, for example by going to the background, pauses the
		// video and closes the sheet, so it never stays behind another screen, except behind the
		// login screen opened by report, whose result it waits for.
		if (!isFinishing()) {
			EventBus.getDefault().post("PLAY_VIDEO_MORE_PAUSE_VIDEO");
			// Dismisses the progress dialog before the page closes.
			requestShareInfo();
			if (!awaitingLogin) {
				finish();
			}
		}
	}

	@Override
	protected void initTopBar() {
		StatusBarUtils.setStatusBarColor(this, R.color.transparent);
	}

	private void showCoverView() {
		String src = null;
		if (video != null) {
			// Example: type 8 saves getCover_original(), and any other type saves getLinkurl(). An
			// empty source starts nothing, and the sheet stays visible and open.
			if (videoType == 8) {
				src = video.getCover_original();
			} else {
				src = video.getLinkurl();
			}
			if (!TextUtils.isEmpty(src)) {
				startDownload(src);
			}
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownload(String path) {
		// 先隐藏掉
		rootLayout.setVisibility(View.INVISIBLE);
		DownloadModel downloadModel = new DownloadModel(path);
		// The anonymous subclass only supplies the target directory, and the downloaded file's
		// location comes back through the model in onFinish.
		downloadTask = new DownloadTask() {
			@Override
			protected String getDownloadDir() {
				// 创建保存本地的路径
				return PathUtil.getDownloadDir();
			}
		};
		// onStart shows the dialog at progress 1. onProgress pushes each rate into the same dialog
		// through createProgressDialog, ignoring a null return. onFinish dismisses the dialog,
		// toasts and closes the page.
		downloadTask.start(downloadModel, new DownloadCallback() {

			@Override
			public void onStart(DownloadModel model) {
				super.onStart(model);
				showProgress(
						PlayVideoMoreActivity.this.activity,
						(videoType == 8 ? "正在保存照片"
								: "正在保存视频"), 1);
				prepareDefaultCover();
			}

			@Override
			public void onProgress(DownloadModel model, int rate) {
				super.onProgress(model, rate);
				createProgressDialog(
						(Activity) PlayVideoMoreActivity.this.context,
						(videoType == 8 ? "正在保存照片"
								: "正在保存视频"), rate);
			}

			@Override
			public void onFinish(int result, DownloadModel model) {
				requestShareInfo();
				// A result of 0 or below is reported as a failure. On success the toast names the
				// directory and the file is handed to the media scanner so it appears in the
				// gallery.
				if (result <= 0) {
					DarkToastUtil.showToast(PlayVideoMoreActivity.this.context,
							"保存失败");
				} else {
					DarkToastUtil.showToast(PlayVideoMoreActivity.this.context,
							"已保存至" + model.getDownloadFileDir() + "目录");
					scanMediaFile(model.getDownloadFilePath());
				}
				// The page closes after both success and failure.
				finish();
			}
		});
	}

	/**
	 * Returns false without showing anything when the activity is null or finishing. Otherwise it
	 * shows the dialog and installs the back key handler.
	 */
	public boolean showProgress(Activity activity, String message, int process) {
		progressDialog = createProgressDialog(activity, message, process);
		if (progressDialog == null) {
			return false;
		}
		progressDialog.show();
		applyTypeLayout();
		return true;
	}

    // 返回键取消下载并关闭页面
    private void applyTypeLayout() {
        // Handling back here on ACTION_DOWN and returning true consumes the key. Without it, the
        // cancelable dialog would just dismiss and the download would keep running.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (downloadTask != null) {
                        downloadTask.cancel();
                    }
                    requestShareInfo();
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

	public EncodeProgressDialog createProgressDialog(Activity activity,
			String message, int process) {
		// Returns null for a null or finishing activity, which the onProgress callback tolerates
		// by ignoring the result.
		if (activity == null || activity.isFinishing()) {
			return null;
		}

		// The dialog is built once and the message is set at creation. Each later call passes
		// message and rate through updateProgress.
		if (progressDialog == null) {
			progressDialog = new EncodeProgressDialog(activity);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
		}
		progressDialog.updateProgress(activity, message, process);
		return progressDialog;
	}

	public void requestShareInfo() {
		// Does nothing once the page is finishing. Otherwise it dismisses the dialog if one
		// exists, and no dialog at all is fine.
		if (isFinishing()) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void prepareDefaultCover() {
		// Save analytics are recorded only for other users' videos.
		if (!isOwnVideo()) {
			// 保存到相册的时候的统计
			AnalyticsHelper.recordEvent(context,
					"VideoDownloadOpen",
					"VideoDownloadOpen");
			AnalyticsHelper.recordEvent(context,
					"JD_SaveToCamera",
					"VideoPlayer");
		}
	}

	private void scanMediaFile(String path) {
		// An empty or null path is skipped. Any exception from the scanner is printed and not
		// rethrown, so saving still reports success.
		if (StringUtils.isEmpty(path)) {
			return;
		}
		try {
			MediaScannerConnection.scanFile(this, new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Logger.debug("scanvideo",
									"Finished scanning " + path + " New row: "
											+ uri);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 置顶或取消置顶
	 */
	private void updateShareHint() {
		if (video == null) {
			return;
		}
		// is_top 0 sends an add-top request and 1 sends a cancel request. Any other value sends
		// nothing and leaves the page open.
		int currentFocusCount = video.getIs_top();
		// 当前未置顶
		if (currentFocusCount == 0) {
			topTask = new AddVideoTopRequest();
			Map<String, String> map = new HashMap<String, String>();
			map.put("videoid",
					StringConvertUtils.valueOf(video.getVideoid()));
			topTask.send(new HttpRequest.ResponseListener() {

				@Override
				public void onRequestDone(HttpRequest req) {

				}

				@Override
				public void onRequestResult(HttpRequest req, RequestState response) {
					// networkMode 1 counts as success and returns type 5 with isTop 1.
					// "video_top_cancel" is posted for both adding and removing, and a non-empty
					// response.filePath is shown as the toast text.
					if (response.networkMode == 1) {
						Intent intenthase = getIntent();
						intenthase.putExtra("type", 5);
						intenthase.putExtra("isTop", 1);
						setResult(RESULT_OK, intenthase);
						EventBus.getDefault().post(
								"video_top_cancel");
						if (StringUtils.isNotEmpty(response.filePath)) {
							DarkToastUtil.showToast(context,
									response.filePath);
						}
						// 视频推荐的时候的统计
						AnalyticsHelper.recordEvent(context,
								"VideoRecommendation",
								"VideoRecommendation");
					}
					// The page closes whether or not the request succeeded, and on failure no
					// result is set.
					finish();
				}
			}, map).execute();
		} else if (currentFocusCount == 1) {
			cancelTopTask = new DelVideoTopRequest();
			Map<String, String> map = new HashMap<String, String>();
			map.put("videoid",
					StringConvertUtils.valueOf(video.getVideoid()));
			cancelTopTask.send(new HttpRequest.ResponseListener() {
				@Override
				public void onRequestResult(HttpRequest req, RequestState response) {
					if (response.networkMode == 1) {
						Intent intent = getIntent();
						intent.putExtra("type", 5);
						intent.putExtra("isTop", 0);
						setResult(RESULT_OK, intent);
						EventBus.getDefault().post(
								"video_top_cancel");
						if (StringUtils.isNotEmpty(response.filePath)) {
							DarkToastUtil.showToast(context,
									response.filePath);
						}
					}
					finish();
				}

                @Override
				public void onRequestDone(HttpRequest req) {

				}
			}, map).execute();
		}
	}

	/**
	 * 公开已隐藏的视频
	 */
	private void generateQrCode() {
		// Only a hidden video can be made public. For a visible one the click does nothing.
		if (video == null || !video.isIf_hide()) {
			return;
		}
		// 取消隐藏
		hideTask = new DelHideVideoRequest();
		Map<String, String> map = new HashMap<String, String>();
		map.put("videoid",
				StringConvertUtils.valueOf(video.getVideoid()));
		hideTask.send(new HttpRequest.ResponseListener() {
			@Override
			public void onRequestResult(HttpRequest req, RequestState response) {
				// Success here is read from storageMode, not networkMode as in the top requests.
				// On failure filePath is toasted without an emptiness check.
				if (response.storageMode == 1) {
					Intent intenthase = getIntent();
					intenthase.putExtra("type", 4);
					intenthase.putExtra("isHide", false);// 设置成不隐藏
					setResult(RESULT_OK, intenthase);
					EventBus.getDefault().post(
							"video_set_public");
					if (StringUtils.isNotEmpty(response.filePath)) {
						DarkToastUtil.showToast(context,
								response.filePath);
					}
				} else {
					DarkToastUtil.showToast(context,
							response.filePath);
				}
				finish();
			}
            @Override
			public void onRequestDone(HttpRequest req) {

			}
		}, map).execute();
	}

	/**
	 * 删除视频
	 */
	private void confirmDelete() {
		// The dialog body is built in code as one centred line, cut with an ellipsis when too
		// long.
		TextView tvView = new TextView(context);
		tvView.setGravity(Gravity.CENTER);
		tvView.setPadding(10, 42, 10, 10);
		tvView.setTextSize(17);
		tvView.setSingleLine(true);
		tvView.setEllipsize(TextUtils.TruncateAt.END);
		if (videoType == 8) {
			tvView.setText(getResources().getString(
					R.string.image_delete_tips));
		} else {
			tvView.setText(getResources().getString(
					R.string.video_delete_tips));
		}
		// The negative button has no listener and only dismisses. The positive button runs
		// deleteVideo.
		new AlertDialog.Builder(this, R.style.dialog)
				.setView(tvView)
				.setNegativeButton(
						R.string.record_camera_cancel_dialog_no,
						null)
				.setPositiveButton(
						R.string.record_camera_cancel_dialog_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								deleteVideo();
							}
						}).setCancelable(true).show();
	}

	/**
	 * 删除视频请求
	 */
	private void deleteVideo() {
		// No request is sent without a positive video id.
		if (video == null || video.getVideoid() <= 0) {
			return;
		}
		// 删除视频
		Map<String, String> map = new HashMap<String, String>();
		map.put("videoid",
				StringConvertUtils.valueOf(video.getVideoid()));
		deleteTask = new DeleteVideoTask();
		// The field is cleared right after execute, so onDestroy finds nothing to cancel and the
		// request runs on after the page closes.
		deleteTask.send(this, map).execute();
		// 删除请求在页面关闭后继续完成
		deleteTask = null;
		// Type 2 and the success toast are given at once, without waiting for the server response.
		Intent intenthase = getIntent();
		intenthase.putExtra("type", 2);
		setResult(RESULT_OK, intenthase);
		finish();
		DarkToastUtil.showToast(context, "删除成功");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloaded because the login screen may have stored a user since onCreate.
		loginMember = DataCache.getInstance().getObject(
				"KEY_LOGIN_USER", MemberModel.class);
		// Logged in means a cached member with memberid above 0.
		boolean isLogin = loginMember == null
				|| loginMember.memberid <= 0 ? false : true;
		switch (requestCode) {
		case 1002:
			awaitingLogin = false;
			// The report is forwarded only if the user is now logged in and not the video's owner.
			// Otherwise the page stays, and since awaitingLogin is cleared, the next onStop closes
			// it.
			if (isLogin && !isOwnVideo()) {
				Intent intent = getIntent();
				intent.putExtra("type", 1);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据参数更新按钮显示
	 * 
	 * @param type
	 */
	private void updateButtons(int type) {
		// type is a view id, either R.id.video_report or R.id.video_delete, and it picks the
		// visible button set.
		if (type == R.id.video_report) { // 举报
			reportButton.setVisibility(View.VISIBLE);
		} else {
			reportButton.setVisibility(View.GONE);
		}
		if (type == R.id.video_delete) {
			deleteButton.setVisibility(View.VISIBLE);
			// Types 9 and 10 get no summary button. All other owner types show it.
			if (videoType == 9
					|| videoType == 10) {
				summaryButton.setVisibility(View.GONE);
			} else {
				summaryButton.setVisibility(View.VISIBLE);
			}
			// An existing description switches the label from add to edit.
			if (!TextUtils.isEmpty(video.getDesc())) {
				summaryButton.setText(context.getResources().getString(
						R.string.edit_video_summary)); // 编辑简介
			} else {

				summaryButton.setText(context.getResources().getString(
						R.string.add_video_summary)); // 增加简介
			}
			// A hidden video shows publish, and the top button is not touched. A visible one shows
			// top with a label for its current is_top state.
			if (video != null && video.isIf_hide()) {
				// 当前是隐藏状态
				publishButton.setVisibility(View.VISIBLE);
			} else {
				if (video != null && video.getIs_top() == 1) {
					Logger.info("is_top", "is_top=" + video.getIs_top());
					topButton.setText(context.getResources().getString(
							R.string.set_video_top_cancel));
				} else {
					Logger.info("is_top", "is_top=" + video.getIs_top());
					topButton.setText(context.getResources().getString(
							R.string.set_video_top));
				}
				// 置顶/取消置顶按钮
				topButton.setVisibility(View.VISIBLE);
				publishButton.setVisibility(View.GONE);
			}
			saveButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
			summaryButton.setVisibility(View.GONE);
			topButton.setVisibility(View.GONE);
			publishButton.setVisibility(View.GONE);
			// For other users' videos, is_download 1 hides the save button.
			if (video.getIs_download() == 1) {
				saveButton.setVisibility(View.GONE);
			} else {
				saveButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isOwnVideo() {
		// False when either side is null. Otherwise the raw memberid fields are compared.
		return loginMember != null && video != null
				&& loginMember.memberid == video.memberid;
	}

	@Override
	protected void onDestroy() {
		// Pending hide and top requests and the download are cancelled and cleared when the page is
		// destroyed; a started delete request is left to complete.
		super.onDestroy();
		// 取消删除视频
		if (deleteTask != null) {
			deleteTask.cancelRequest();
			deleteTask = null;
		}
		// 取消隐藏
		if (hideTask != null) {
			hideTask.cancelRequest();
			hideTask = null;
		}
		// 取消推荐
		if (topTask != null) {
			topTask.cancelRequest();
			topTask = null;
		}
		// 取消置顶
		if (cancelTopTask != null) {
			cancelTopTask.cancelRequest();
			cancelTopTask = null;
		}
		// 取消下载服务
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
	}
}
