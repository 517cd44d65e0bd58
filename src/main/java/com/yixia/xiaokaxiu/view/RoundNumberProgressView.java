/*
 * A compound view that inflates a layout holding a RoundProgressBar and a TextView and forwards
 * progress and text to them.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;

public class RoundNumberProgressView extends RelativeLayout {

	private RoundProgressBar progressBar;
	private TextView textView;

	/**
	 * This constructor skips initView, so no layout is inflated and both child references stay
	 * null; setProgress then does nothing because of its null check.
	 */
	public RoundNumberProgressView(Context context) {
		super(context);
	}

	public RoundNumberProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.round_progress_loading, this, true);
		progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		textView = (TextView) findViewById(R.id.tvShowText);
	}

	public void setProgress(int progress) {
		// RoundProgressBar throws on negative values and clamps values above its max.
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public void setText(String s) {
		textView.setText(s);
	}
}
