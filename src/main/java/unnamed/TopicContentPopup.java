/*
 * Bottom popup with three text buttons that all use one listener supplied by the caller. Creating
 * it immediately animates the host window's alpha from 1.0 to 0.4 over 300 ms. Dismissing it
 * animates the alpha back to 1.0. Callers show it with showAtBottom.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yixia.huangka.R;

/**
 * 话题页弹出窗口
 */
public class TopicContentPopup extends PopupWindow {
	private Context context;
	private TextView duizuiButton;                //对嘴
	private TextView originalButton;              //原创
	private TextView fullscreenButton;            //全屏
	private android.view.View.OnClickListener clickListener;

	private View topicView;                            //pop的view
	private Window window;                              //所在窗口
	/**
	 * Read once from the window in initView; both animators change its alpha and write it back.
	 */
	private WindowManager.LayoutParams windowParams;

	public TopicContentPopup(Context context, Window window, android.view.View.OnClickListener clickListener) {
		super(context);
		this.context = context;
		this.window = window;
		this.clickListener = clickListener;
		initView();
	}

	/**
	 * 初始化定义view
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		topicView = inflater.inflate(R.layout.activity_topic_content_pop, null);
		duizuiButton = (TextView) topicView.findViewById(R.id.activity_topic_duizui_tv);
		originalButton = (TextView) topicView.findViewById(R.id.activity_topic_yuanchuang_tv);
		fullscreenButton = (TextView) topicView.findViewById(R.id.activity_topic_fullscreen_tv);
		// With a null listener the buttons get no click handling.
		if (clickListener != null) {
			duizuiButton.setOnClickListener(clickListener);
			originalButton.setOnClickListener(clickListener);
			fullscreenButton.setOnClickListener(clickListener);
		}
		setContentView(topicView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A fully transparent background, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popupAnimation);

		windowParams = window.getAttributes();
		// Dimming starts in the constructor, before the popup is shown.
		dimWindow();
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreAlpha();

			}
		});
	}

	/**
	 * 恢复透明
	 */
	public void restoreAlpha(){
		// Animates from 0.4 to 1.0 over 300 ms, writing the alpha to the window on each frame.
		// FLAG_DIM_BEHIND, added by dimWindow, is not cleared here.
		ValueAnimator va = ValueAnimator.ofFloat(0.4f,1.0f);
		va.setDuration(300);
		va.start();
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				windowParams.alpha = (Float) valueAnimator.getAnimatedValue();
				window.setAttributes(windowParams);
			}
		});
	}

	/**
	 * 设置动画和透明
	 */
	public void dimWindow(){
		ValueAnimator va = ValueAnimator.ofFloat(1.0f, 0.4f);
		va.setDuration(300);
		va.start();
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				windowParams.alpha = (Float) valueAnimator.getAnimatedValue();
				// The flag is added again on every frame of the dimming animation.
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				window.setAttributes(windowParams);
			}
		});

	}

	public void showAtBottom(View parent) {
		// Bottom-centred with no offset.
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
