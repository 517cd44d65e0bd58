/*
 * Clickable span with a pressed flag that clears LinkTouchMethod's shared long-press flag 500 ms
 * after a click or long press.
 */
package unnamed;

import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Adds a pressed state to the ClickableSpan class
 */
public abstract class PressableSpan extends ClickableSpan {
	
	/**
	 * TextLinkSpan reads it to choose its background color.
	 */
	public boolean pressed = false;

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	@Override
	public void onClick(View widget) {
		// Handler() needs a Looper on the calling thread.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				LinkTouchMethod.pendingLongPress = false;
			}
		}, 500);
	}
	
	public void onLongPress(View widget) {
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				LinkTouchMethod.pendingLongPress = false;
			}
		}, 500);
	}
}
