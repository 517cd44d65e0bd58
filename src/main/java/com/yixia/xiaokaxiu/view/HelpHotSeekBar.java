/*
 * A RelativeLayout showing a signed score: the number as text, a like marker when it is positive
 * and a dislike marker when it is negative.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;

public class HelpHotSeekBar extends RelativeLayout {

    private TextView titleView;
    private View likeView;
    private View dislikeView;


    public HelpHotSeekBar(Context context) {
        super(context);
        initView(context);
    }


    public HelpHotSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    public HelpHotSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Views are looked up once here, so setProgress relies on all three ids being present in
        // the layout.
        LayoutInflater.from(context).inflate(R.layout.seek_bar_help_hot, this);
        titleView = (TextView) findViewById(R.id.title_tv);
        likeView = findViewById(R.id.like_view);
        dislikeView = findViewById(R.id.dislike_view);
    }


    public void setProgress(int time) {
        titleView.setText(time + "");
        // INVISIBLE keeps each marker's space so the layout does not shift; e.g. -3 shows "-3"
        // with only the dislike marker, and 0 shows "0" with neither.
        likeView.setVisibility(time > 0 ? View.VISIBLE : View.INVISIBLE);
        dislikeView.setVisibility(time < 0 ? View.VISIBLE : View.INVISIBLE);
    }


}
