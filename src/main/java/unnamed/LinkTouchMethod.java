package unnamed;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Handles touch interactions and manages the pressed state for clickable spans
 */
public class LinkTouchMethod extends LinkMovementMethod {
     
	/**
	 * Span touched at ACTION_DOWN; null once the finger leaves it, lifts, or a long press fires.
	 */
	private PressableSpan activeSpan; 

    /**
     * Static, so every view using this method shares it; set on down, cleared on moving off, on
     * cancel, and 500 ms after a click or long press.
     */
    public static boolean pendingLongPress = false;
    private static LinkTouchMethod instance;
    private Handler longPressHandler;
    private Runnable longPressRunnable;

    public PressableSpan getActiveSpan() {
        return activeSpan;
    }

    @Override
    public boolean onTouchEvent(final TextView view, final Spannable spannable, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (longPressHandler == null) {
                longPressHandler = new Handler();
            } else if (longPressRunnable != null) {
                longPressHandler.removeCallbacks(longPressRunnable);
            }
            activeSpan = findSpanAt(view, spannable, event);
            if (activeSpan != null) {
                activeSpan.setPressed(true);

                //We're waiting for the longpress to occur
                pendingLongPress = true;
                // After 500 ms, fires the long press only if the gesture still has a span;
                // a callback left from an earlier gesture is removed on the next ACTION_DOWN.
                longPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (pendingLongPress == true && activeSpan != null) {
                            if (view.isHapticFeedbackEnabled()) {
                                view.setHapticFeedbackEnabled(true);
                            }
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            activeSpan.onLongPress(view);
                            activeSpan.setPressed(false);
                            // With the span nulled, the following ACTION_UP skips onClick, so a
                            // long press never also counts as a click.
                            activeSpan = null;
                            //Clears the selection so we don't try to do any touch handling
                            Selection.removeSelection(spannable);
                        }
                    }
                };
                longPressHandler.postDelayed(longPressRunnable, 500);

                // Selects the span's text so it shows as highlighted while pressed.
                Selection.setSelection(spannable,
                        spannable.getSpanStart(activeSpan),
                        spannable.getSpanEnd(activeSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving inside the same span keeps it active; leaving it cancels both click and long
            // press.
            PressableSpan touchedSpan = findSpanAt(view, spannable, event);
            //Did we start on a link, and have now moved our finger to another part of the text?
            if (activeSpan != null && touchedSpan != activeSpan) {
                //Deactivate the span if the touch moves off it
                activeSpan.setPressed(false);
                //Set the active span to null because a span should only be considered active if the touch event began on that span
                activeSpan = null;
                pendingLongPress = false;
                Selection.removeSelection(spannable);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (activeSpan != null) {
                activeSpan.onClick(view);
                activeSpan.setPressed(false);
                activeSpan = null;
        		//Clears the selection so we don't try to do any touch handling
                Selection.removeSelection(spannable);
            }
        } else {
            //Either a cancel or some odd event has occurred. Clean up.
            if (activeSpan != null) {
                activeSpan.setPressed(false);
                pendingLongPress = false;
                // Other events reach LinkMovementMethod only when a span was active.
                super.onTouchEvent(view, spannable, event);
            }
            activeSpan = null;
    		//Clears the selection so we don't try to do any touch handling
            Selection.removeSelection(spannable);
        }

        // Every event is consumed, even touches outside any link.
        return true;
    }

    /**
     * Turns the touch point into a text offset: subtract padding, add scroll, then look up the
     * line and the offset in the layout.
     */
    private PressableSpan findSpanAt(TextView view, Spannable text, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= view.getTotalPaddingLeft();
        y -= view.getTotalPaddingTop();
        x += view.getScrollX();
        y += view.getScrollY();

        Layout layout = view.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        //Ignore taps at the end of the line or on its last offset
        int lineEnd = layout.getLineEnd(line);
        // The line end and the offset before it are skipped, so a tap past a line's last character
        // finds no span; the last character of each line is never tappable.
        if (off != lineEnd && off != lineEnd - 1) {
            PressableSpan[] links = text.getSpans(off, off, PressableSpan.class);
            if (links.length > 0) {
                return links[0];
            }
        }
        return null;
    }

    /**
     * Lazily created and shared by every TextView using it, together with its activeSpan.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMethod();
        }
        return instance;
    }
}
