/*
 * An EditText that shows a clear icon in its right compound-drawable slot and empties the text
 * when a touch is released over that icon. The view listens to its own focus and text changes,
 * showing the icon only while there is text and hiding it when focus leaves. A static helper
 * builds a horizontal shake animation.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.yixia.xiaokaxiu.R;

/**
 * 带删除按钮的EditText控件.
 *
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

	/**
	 * 删除按钮的引用
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle as the default style keeps the platform EditText look when no
		// style is given.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initView();
		
	}

	private void initView(){
		// Index 2 is the right drawable; one set in XML becomes the icon, otherwise the default
		// clear image is loaded.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.clear_search_txt_img);

		}
		// setCompoundDrawables uses each drawable's existing bounds, so the icon is sized to its
		// intrinsic width and height here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		
		setClearIconVisible(false);

		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	/**
	 * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 */
	protected void setClearIconVisible(boolean visible) {
		// The left, top and bottom drawables are read back and passed unchanged, so only the right
		// slot is replaced.
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
				right, getCompoundDrawables()[3]);
	}

	/**
	 * 当手指抬起的位置在clearIcon的区域，我们将此视为进行清除操作 getWidth():得到控件的宽度
	 * event.getX():抬起时的坐标(该坐标是相对于控件本身而言的) getPaddingRight():clearIcon右边到控件右边的距离
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The hit area is the icon-wide strip just left of the right padding; e.g. width
				// 400, right padding 10 and icon 40 accept x strictly between 350 and 390.
				// Clearing fires onTextChanged with empty text, which hides the icon, and the
				// event still goes to super.
				boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) 
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		this.setAnimation(createShakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * 
	 * @param counts
	 *            1秒钟内晃动多少下
	 */
	public static Animation createShakeAnimation(int counts) {
		// Moves 10 px right and back; CycleInterpolator repeats that swing counts times over the
		// 1000 ms duration.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
