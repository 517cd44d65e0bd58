package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.yixia.xiaokaxiu.R;

public class ClearCacheProgressView extends RelativeLayout {
	
	private RoundProgressBar progressBar;

	public ClearCacheProgressView(Context context) {
		super(context);
		initView(context);
	}
	
	public ClearCacheProgressView(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.clear_cache_progress, this, true);
		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
	}

	/**
	 * progressBar stays null if it is not found in the inflated layout. This check
	 * makes the call do nothing then.
	 */
	public void setProgress(final int progress) {
		if (progressBar != null)
			progressBar.setProgress(progress);
	}
	public void setText(String size) {
		progressBar.setTips(size);
	}
	
    
}
