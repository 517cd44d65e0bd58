/*
 * Sets the pop share layout and binds the cover layout and image into inherited fields, calling
 * super.onCreate only after both are assigned.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.R;

public class SharePopActivity extends SharePopBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		finishActivityWith(SharePopActivity.class, this);
		setContentView(R.layout.popshare);
		shareLayout = (LinearLayout) findViewById(R.id.rock_video_cover_lay);
		coverView = (SimpleDraweeView) findViewById(R.id.rock_video_cover);
		super.onCreate(savedInstanceState);
	}
}
