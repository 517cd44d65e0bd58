/*
 * Publishes one local photo, whose path comes from the "path" intent extra, as a post, reusing the
 * screen and fields of PublishVideoActivity with the cover controls hidden. initListeners starts a
 * worker thread that decodes the photo and posts the thumbnail and its blurred copy back through
 * the handler. A tap on the publish layout runs uploadPhoto: it checks login, the limits in
 * canUpload and the network, then sends the file with a signed header. A non-empty returned URL
 * leads to createPhotoVideo, which creates the post, updates and broadcasts shareModel on EventBus
 * and opens ShareActivity. fetchShareInfo may replace shareModel whenever its response arrives,
 * and onDestroy cancels the pending share and upload requests.
 */
package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.video.PublishVideoActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.ShareActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.flowTopic.FlowTopicLayout;
import com.yixia.xlibrary.util.ImageBlur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.BitmapUtil;
import unnamed.CreateVideoRequest;
import unnamed.DataCache;
import unnamed.CommonUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.OnTopicTagClickListener;
import unnamed.RequestState;
import unnamed.ShareInfoTask;
import unnamed.Md5Util;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;
import unnamed.TopicNameAdapter;
import unnamed.VideoUploadFileRequest;
import unnamed.WeiboAppConfig;

public class UploadLocalImageActivity extends PublishVideoActivity {
	private RelativeLayout loadingLay;
	private VideoUploadFileRequest uploadRequest;
	private String photoUrl;
	private ShareInfoTask shareInfoTask;

	private ShareModel shareModel=new ShareModel();

	@Override
	protected void initTopNav() {
		super.initTopNav();
		loadingLay = (RelativeLayout) findViewById(R.id.loading_lay);
		loadingLay.setVisibility(View.GONE);
		if(setCoverButton!=null){
			setCoverButton.setVisibility(View.GONE);
		}
		if(coverTipsImage!=null){
			coverTipsImage.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initListeners() {
		// Reads the path with toString, so the "path" extra has to be present.
		capturePath = getIntent().getExtras().get("path").toString();
		if (CommonStringUtils.isNotEmpty(capturePath)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadCoverImage(capturePath);
				}
			}).start();
		}

		application = (Application) Application.getInstance();
		loginMember = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);

		uploadCover();

		topicAdapter = new TopicNameAdapter<>(this, 1);
		topicFlowLayout.setAdapter(topicAdapter);
		topicFlowLayout.setOnTagClickListener(new OnTopicTagClickListener() {
			@Override
			public void onTagClick(FlowTopicLayout parent, View v, int position) {
				// Tapping a tag removes that topic from the selection, redraws the adapter from
				// what is left, and hides the layout once no topic remains.
				if (selectedTopics != null && selectedTopics.contains(parent.getAdapter().getItem(position))) {
					selectedTopics.remove(parent.getAdapter().getItem(position));
				}
				topicAdapter.replaceAll(selectedTopics);
				if (selectedTopics.size() == 0)
					topicFlowLayout.setVisibility(View.GONE);
			}
		});

		localVideo = (LocalVideoModel) getIntent().getSerializableExtra("LocalVideoModel");

		isCoverUploaded();

		weiboApi = WeiboShareSDK.createWeiboAPI(context, WeiboAppConfig.getAppId());
		weiboApi.registerApp();
		descEdit.setHint("原创照片");
	}

	/**
	 * Runs on the worker thread from initListeners; the decoding and blurring stay off the main
	 * thread, and every view update goes through handler.post.
	 */
	@Override
	protected void loadCoverImage(String url) {
		if (CommonStringUtils.isEmpty(url))
			return;
		File file = new File(url);
		if (!file.exists()) {
			return;
		}
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(url);
			final Bitmap bitmap = BitmapFactory.decodeStream(fis);
			// A file that cannot be decoded leaves the cover unchanged, with no message.
			if (bitmap == null)
				return;

			final Bitmap thumb = BitmapUtil.compressJpegUnderLimit(bitmap, 40);

			handler.post(new Runnable() {
				@Override
				public void run() {
					coverImage.setImageBitmap(thumb);
				}
			});
			final Bitmap blurred = ImageBlur.blur(thumb);
			handler.post(new Runnable() {
				@Override
				public void run() {
					UploadLocalImageActivity.this.setCoverBackground(blurred);
				}
			});

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_at) {
			if (application.checkLogin(context, 1224)) {
				fillShareModel();
			}
		} else if (v.getId() == R.id.publish_video_weibo_btn) {
			if (application.checkLogin(context, 1225)) {
				if (weiboBound) {
					initLocalDb();
				} else {
					updateUploadUi(4097);
				}
			}
		} else if(v.getId() == R.id.video_cover_imv||v.getId() == R.id.set_video_cover_btn){
			//do nothing
		} else if (v.getId() == R.id.publish_video_lay) {
			uploadPhoto();
		} else {
			super.onClick(v);
		}
	}

	private void uploadPhoto() {
		if (!application.checkLogin(context, 0)) {
			return;
		}
		// canUpload shows its own toast when it refuses, so nothing is shown here in that case.
		if (canUpload()) {
			if(!CommonUtils.isNetworkConnected(this)){
				DarkToastUtil.showToast(this, "图片上传失败，请检查网络");
			}else {
				fetchAds(9);
				// Share info is requested here with the local video's ids, before the post exists;
				// createPhotoVideo requests it again later with the new video id.
				fetchShareInfo(localVideo.getVoiceid(), "" + localVideo.getVideoid());
				// Clicks stay off until a failure path turns them back on; a successful publish
				// leaves them off.
				parentLay.setChildClickable(false);
				uploadRequest = new VideoUploadFileRequest();
				long now = System.currentTimeMillis();
				// The signed key joins the fixed prefix, the upload type "0" and the same
				// timestamp that is sent in "time"; for example, now = 1000 gives the key
				// "xkx_upload_file01000".
				String key = "xkx_upload_file0" + now;
				Map<String, String> header = new HashMap<String, String>();
				header.put("type", "0");
				header.put("time", "" + now);
				header.put("sign", Md5Util.md5(key));

				// The local file path goes into the request's own headers map under "file_data",
				// apart from the signed header map passed to send.
				uploadRequest.headers.put("file_data", capturePath);
				loadingLay.setVisibility(View.VISIBLE);

				uploadRequest.send(new HttpRequest.ResponseListener() {
					@Override
					public void onRequestDone(HttpRequest request) {
					}

					@Override
					public void onRequestResult(HttpRequest request, RequestState payload) {
						// A null or empty URL counts as failure: a toast, the analytics event,
						// clicks enabled again and the loader hidden. The non-storage branch
						// instead lets the payload open its location.
						if (payload.isStorageMode()) {
							if (payload.payload == null) {
								DarkToastUtil.showToast(context, "照片上传失败");
								parentLay.setChildClickable(true);
								loadingLay.setVisibility(View.GONE);
								AnalyticsHelper.recordEvent(context, "PhotoUploadFailed","PhotoUploadFailed");
							} else {
								photoUrl = (String) payload.payload;
								if (CommonStringUtils.isNotEmpty(photoUrl)) {
									createPhotoVideo();
								} else {
									DarkToastUtil.showToast(context, "照片上传失败");
									parentLay.setChildClickable(true);
									loadingLay.setVisibility(View.GONE);
									AnalyticsHelper.recordEvent(context, "PhotoUploadFailed","PhotoUploadFailed");
								}
							}
						} else {
							payload.openLocation(context);
							parentLay.setChildClickable(true);
							loadingLay.setVisibility(View.GONE);
						}
					}

				}, header).execute();
			}
		}
	}

	private void createPhotoVideo(){
		String topic = localVideo.topic;
		int fromvideo = localVideo.fromvideoid;
		// Uses the cached login user's id, the fixed description "原创照片", the uploaded photoUrl,
		// the topic and source video id from localVideo, and the literal type 8.
		setVideoParams(DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class).memberid+"","原创照片","",0+"",photoUrl,"",topic,8+"",""+fromvideo,"");
		videoCreateTask = new CreateVideoRequest();
		videoCreateTask.send(new HttpRequest.ResponseListener() {
			@Override
			public void onRequestDone(HttpRequest request) {
			}

			@Override
			public void onRequestResult(HttpRequest request, RequestState rs) {
				// On success the loader is hidden, but the parent layout stays unclickable while
				// ShareActivity opens.
				if (rs.isStorageMode()) {
					DarkToastUtil.showToast(context, "照片上传成功");
					AnalyticsHelper.recordEvent(context, "PhotoUploadSuccess","PhotoUploadSuccess");
					loadingLay.setVisibility(View.GONE);
					try {
						VideoModel videoModel = (VideoModel) rs.payload;
						if (videoModel != null) {
							// A weibo code of 500 with a message shows that message as an extra
							// toast, without stopping the share flow.
							if(videoModel.getWeibo_code()==500&&CommonStringUtils.isNotEmpty(videoModel.getWeibo_msg())){
								DarkToastUtil.showToast(context, videoModel.getWeibo_msg());
							}
							if(shareModel!=null){
								// Fills shareModel with the new video id, the description that
								// canUpload trimmed, and the photo URL as cover, then broadcasts
								// it before the share screen opens.
								shareModel.setId(videoModel.videoid+"");
								shareModel.setType(0);
								shareModel.setDescription(videoDesc);
								shareModel.setCover(photoUrl);
								shareModel.setVideoType(8);
								if (loginMember != null) {
									if(CommonStringUtils.isNotEmpty(loginMember.getNickname())) {
										shareModel.setNickName(loginMember.getNickname());
									}
								}
								EventBus.getDefault().post(shareModel);
							}
							fetchShareInfo(localVideo.voiceid, "" + videoModel.videoid);
							Intent intent = new Intent(context,ShareActivity.class);
							intent.putExtra("MUSIC_ID",StringConvertUtils.valueOf(localVideo.voiceid))
									.putExtra("scid",videoModel.getScid())
									.putExtra("capture",capturePath)
									.putExtra("record_img_online_url",photoUrl)
									.putExtra("KEY_XIAOKAXIU_SHARE_AD_MODEL_LIST", (Serializable) advList)
									.putExtra("local_video_from",localVideo.getVideotype())
									.putExtra("share_model",shareModel);
							if (isShareToWeixinCircle()) {
								intent.putExtra("shareWeixinCircle", true);
							} else {
								intent.putExtra("shareWeixinCircle", false);
							}
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					rs.openLocation(context);
					parentLay.setChildClickable(true);
					loadingLay.setVisibility(View.GONE);
				}
			}
		},videoParams).execute();
	}


	@Override
	protected boolean canUpload() {
		boolean can = false;
		videoDesc = descEdit.getText().toString().trim();
		if (videoDesc != null && videoDesc.length() > 140) {
			showToast(context, R.string.edit_video_summary_limit);
		} else if (selectedTopics != null && selectedTopics.size() > 3) {
			showToast(context, R.string.topic_size_tips);
		} else {
			can = true;
		}
		return can;
	}

	/**
	 * Requests share data for a music id and an optional video id; a successful non-null response
	 * replaces shareModel outright, so whichever response arrives last decides its contents.
	 */
	private void fetchShareInfo(String musicid, String videoid) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("musicid", StringConvertUtils.valueOf(musicid));
		if (videoid != null)
			parameter.put("videoid", StringConvertUtils.valueOf(videoid));
		shareInfoTask = new ShareInfoTask();
		shareInfoTask.send(new HttpRequest.ResponseListener() {
			@Override
			public void onRequestDone(HttpRequest request) {
			}

			@Override
			public void onRequestResult(HttpRequest request, RequestState response) {
				if (response.isStorageMode() && response.payload != null) {
					shareModel = (ShareModel) response.payload;
					// The id passed in overwrites the id in the response, and type, share type and
					// video type are forced to fixed values before the model is posted.
					shareModel.setId(videoid);
					shareModel.setType(0);
					shareModel.setShare_type(7);
					shareModel.setVideoType(8);

					if (loginMember != null) {
						if(CommonStringUtils.isNotEmpty(loginMember.getNickname())) {
							shareModel.setNickName(loginMember.getNickname());
						}
					}
					EventBus.getDefault().post(shareModel);
				}
			}
		}, parameter).execute();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the last share-info request and the photo upload; a pending create request is
		// not cancelled here.
		if (shareInfoTask != null)
			shareInfoTask.cancelRequest();
		if (uploadRequest != null) {
			uploadRequest.cancelRequest();
		}
	}
}
