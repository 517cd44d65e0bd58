/*
 * Shows one fragment page under a title taken from the "d" extra. parseTitleArgs splits "d" into a
 * title and a subtitle, initListeners puts the title in the nav bar, and addFamousFragment passes
 * both to a FamousVideoFragment placed in famous_frame. The back button finishes the activity.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.os.Bundle;
import android.view.View;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.FamousVideoFragment;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;

public class FamousVideoActivity extends SXBaseActivity {

	private String title;// 标题
	private String subtitle;// 子标题
	private FamousVideoFragment famousFragment;

	@Override
	protected void initTopNav() {
		setContentView(R.layout.activity_famous_video);
		super.initTopNav();
		leftImageButton.setImageResource(R.drawable.back_btn);
		leftImageButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		Bundle bundle = getIntent().getExtras();
		// "d" holds "title||subtitle" or just a title.
		parseTitleArgs(bundle.getString("d"));
		setTitle(StringConvertUtils.valueOf(title));

		addFamousFragment();
	}

	@Override
	protected void initData() {

	}

	/**
	 * 添加名人堂主页
	 */
	private void addFamousFragment() {
		// The fragment is built once and reused on later calls.
		if (famousFragment == null) {
			famousFragment = new FamousVideoFragment();
			Bundle data = new Bundle();
			data.putString("title", title);
			data.putString("d", subtitle);
			famousFragment.setArguments(data);
		}
		switchFragment(famousFragment, R.id.famous_frame);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibt_top_nav_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 解析参数
	 * 
	 * @param jsonString
	 */
	private void parseTitleArgs(String jsonString) {
		// The title defaults to the app name. "Stars||Weekly" gives title "Stars" and subtitle
		// "Weekly". Three or more parts keep the default and no subtitle. "||x" yields an empty
		// title, which is reset to the app name.
		title = context.getResources().getString(R.string.app_name);// 标题
		if (!CommonStringUtils.isEmpty(jsonString)) {
			String[] args = jsonString.split("\\|\\|");
			if (args != null && args.length > 0) {
				switch (args.length) {
				case 1:
					title = args[0];
					break;
				case 2:
					title = args[0];
					subtitle = args[1];
					break;
				default:
					break;
				}

				title = CommonStringUtils.isEmpty(title) ? context.getResources()
						.getString(R.string.app_name) : title;
			}
		}
	}
}
