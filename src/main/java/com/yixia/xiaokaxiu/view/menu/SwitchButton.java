package com.yixia.xiaokaxiu.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.xiaokaxiu.R;

/**
 * 两态切换按钮: 选中态即 isSelected(), 点击切换并通知监听
 */
public class SwitchButton extends View {

    private OnCheckedChangeListener checkedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.switch_button_bg);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(!isSelected());
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(isSelected());
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public interface OnSwitchListener {
        void onSwitch(boolean checked);
    }
}
