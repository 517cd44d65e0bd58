package com.yixia.xiaokaxiu.controllers.activity.localvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaPreviewActivity;
import com.yixia.xiaokaxiu.model.LocalVideoModel;

import unnamed.PathUtil;
import unnamed.VoiceFileUtil;

/**
 * Shows the video picked from the gallery (extra "source") and hands it to the preview as an
 * uploaded video (local_video_from 5). The other extras (topic, gif, orientation) are passed on.
 */
public class EditVideoActivity extends SXBaseActivity implements View.OnClickListener {

	/**
	 * Set in initTopNav to the most recently created screen; the preview closes it.
	 */
	public static EditVideoActivity instance;

	private ImageView backView;
	private TextView nextView;
	private VideoView videoView;
	private String source;

	@Override
	protected void initTopNav() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_edit_video);

		instance = this;

		backView = (ImageView) findViewById(R.id.edit_video_back_imv);
		nextView = (TextView) findViewById(R.id.edit_video_next_tv);
		videoView = (VideoView) findViewById(R.id.edit_video_view);
	}

	@Override
	protected void initListeners() {
		backView.setOnClickListener(this);
		nextView.setOnClickListener(this);

		source = getIntent().getStringExtra("source");
		if (source == null) {
			finish();
			return;
		}
		videoView.setVideoPath(source);
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_video_back_imv:
			finish();
			break;
		case R.id.edit_video_next_tv:
			openMediaPreview();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	private void openMediaPreview() {
		String timestamp = String.valueOf(System.currentTimeMillis());
		MediaObject mediaObject = new MediaObject(timestamp, PathUtil.getVideoDir() + timestamp, 2048);
		mediaObject.mImportVideo = true;

		LocalVideoModel model = new LocalVideoModel();
		model.localvideocover = mediaObject.getOutputVideoThumbPath();
		model.createtime = Long.parseLong(timestamp);
		model.filtertype = 1;
		model.filtername = "xkx";
		model.localvideoname = "";
		model.localvideopath = source;
		model.videotime = VoiceFileUtil.getMediaDuration(context, source);
		model.voiceid = "";
		model.videotype = 4;

		Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
		bundle.putSerializable("extra_media_object", mediaObject);
		bundle.putString("output", source);
		bundle.putInt("local_video_from", 5);
		bundle.putSerializable("LocalVideoModel", model);
		bundle.putString("createtime", timestamp);
		bundle.putBoolean("Rebuild", false);
		Intent intent = new Intent(this, MediaPreviewActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
