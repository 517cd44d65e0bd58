package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 好友列表右侧的字母条：按住时在提示框里显示手指所在的字母
 */
public class FriendsSelectSideBar extends View {
    private static final String[] LETTERS = {"@", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView letterDialog;

    public FriendsSelectSideBar(Context context) {
        super(context);
    }

    public FriendsSelectSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView letterDialog) {
        this.letterDialog = letterDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / (float) LETTERS.length;
        paint.setColor(Color.GRAY);
        paint.setTextSize(rowHeight * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        boolean released = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (letterDialog != null) {
            if (released || index < 0 || index >= LETTERS.length) {
                letterDialog.setVisibility(View.INVISIBLE);
            } else {
                letterDialog.setText(LETTERS[index]);
                letterDialog.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }
}
