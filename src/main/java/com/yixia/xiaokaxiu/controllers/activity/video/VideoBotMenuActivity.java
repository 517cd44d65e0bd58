/*
 * Shows a bottom popup menu with report and close buttons. Taps on the popup layout only show a
 * hint, while touch events that reach the activity outside the views finish it. Both buttons send
 * clicks to this activity's onClick.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yixia.libs.android.controller.SXBaseSlidingFragmentActivity;
import com.yixia.xiaokaxiu.R;

import unnamed.DarkToastUtil;

public class VideoBotMenuActivity extends SXBaseSlidingFragmentActivity implements View.OnClickListener {

	@Override
	protected void initData(Bundle bundle) {
		setContentView(R.layout.videocontent_botmenu_frame);
		
		reportButton=(Button) findViewById(R.id.bt_report_video);
		closeButton=(Button) findViewById(R.id.bt_bot_menuclose);	
		popLayout=(LinearLayout) findViewById(R.id.pop_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initViews() {
		
		
	}

	@Override
	protected void initListeners() {
		

	}

	@Override
	protected void initNavigation() {
		// The popup consumes its own taps and shows the hint "tap outside the window to close it",
		// so tapping inside never closes the menu.
		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DarkToastUtil.showToast(context, "提示：点击窗口外部关闭窗口！");
			}
		});

		reportButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
				
	}

	private Button reportButton;
	private Button closeButton;
	private LinearLayout popLayout;
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {    
	    // Touches no view has consumed reach here; the first such event, usually the press itself,
	    // finishes the activity, and returning true marks it handled.
	    finish();
	    return true;
	}
	
 
	@Override
	public void onClick(View v) {
	}
	
}
