/*
 * A layout that takes over a touch gesture from its children once the finger moves vertically by
 * more than touchSlop pixels between events. Vertical drags then go to this layout, while taps and
 * still fingers stay with the children.
 */
package tv.garvoza.publish.ktv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LiveLrcInterceptTouch extends LinearLayout {

    private int lastY;
    private int touchSlop = 1;//触发拦截的范围

    public LiveLrcInterceptTouch(Context context) {
        super(context);
    }

    public LiveLrcInterceptTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveLrcInterceptTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares against the previous event's Y, not the down point. Down at 100 and a
                // move to 100.8 stay with the children, with lastY set to 100; a move to 101.5
                // then differs by 1.5 and is intercepted.
                if (Math.abs(event.getY() - lastY) > touchSlop) {
                    return true;
                }
                lastY = (int) event.getY();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
