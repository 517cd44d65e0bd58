/*
 * Custom RelativeLayout that inflates the connect-mic button layout and drives its unread badge
 * TextView; every constructor inflates through initView, so tipsView is set before any setter
 * runs.
 */
package tv.garvoza.play.reflex.privatechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.R;

import unnamed.DensityUtils;

/**
 * 连麦按钮
 */
public class ConnMikeButton extends RelativeLayout {

    TextView tipsView;

    public ConnMikeButton(Context context) {
        super(context);
        initView();
    }

    public ConnMikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ConnMikeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_conn_mike_button, this);
        tipsView = (TextView) findViewById(R.id.unreadTips);
    }

    /**
     * Takes a View visibility constant as is, so it shows or hides the badge without touching its
     * text or size.
     */
    public void setTipsVisiable(int visiable) {
        tipsView.setVisibility(visiable);
    }

    /**
     * Sizes the badge by count: above 99 shows "..." on the wide 20x14dp background, 10 to 99
     * shows the number on the same wide background, 1 to 9 uses the small 16x16dp one, and zero or
     * below hides it. For example 150 gives "...", 42 gives "42" wide and 7 gives "7" small.
     */
    public void setConnMikeIcon(int type) {
        if (type > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
            if (type > 99) {
                tipsView.setText("...");
                tipsView.setBackgroundResource(R.drawable.tip_big_img);
                params.width = DensityUtils.dip2px(getContext(), 20F);
                params.height = DensityUtils.dip2px(getContext(), 14F);
            } else if (type > 9) {
                tipsView.setText(type + "");
                tipsView.setBackgroundResource(R.drawable.tip_big_img);
                params.width = DensityUtils.dip2px(getContext(), 20F);
                params.height = DensityUtils.dip2px(getContext(), 14F);
            } else {
                tipsView.setText(type + "");
                tipsView.setBackgroundResource(R.drawable.tip_small_img);
                params.width = DensityUtils.dip2px(getContext(), 16F);
                params.height = DensityUtils.dip2px(getContext(), 16F);
            }
            // The new width and height take effect only once the params are set back on the view.
            tipsView.setLayoutParams(params);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }
}
