/*
 * A View with no drawing code of its own that turns a confirmed single tap into a play/pause
 * toggle and a double tap into a praise, for whichever targets have been set through the setters.
 * Touches go through dispatchTouchEvent into a GestureDetector; each of the three constructors
 * builds an identical listener, so a change to tap handling must be made in all three. A target
 * that was never set, or set to null, is skipped.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.xiaokaxiu.controllers.activity.video.VideoContentActivity;
import com.yixia.xiaokaxiu.view.videocontent.PlayVideoView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentRightBtnListView;

import unnamed.VideoPlayListFragment;

public class GestureDetectorView extends View {
    private Context context;

    private final float swipeThreshold = 22.5f;

    /**
     * Created in every constructor and fed each dispatched event; its listener reads the target
     * fields at tap time, so the setters can be called after construction.
     */
    private GestureDetector gestureDetector;
    private VideoContentActivity activity;
    /**
     * Only checked for null: it gates the rightBtnListView and playVideoView calls, but no method
     * is called on it.
     */
    private VideoPlayListFragment playFragment;
    private VideoContentRightBtnListView rightBtnListView;
    private PlayVideoView playVideoView;

    public GestureDetectorView(Context context) {
        super(context);
        this.context = context;
        // Long press and fling just defer to the SimpleOnGestureListener defaults and add no
        // behavior.
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When both the activity and the fragment path are set, one double tap calls both
                // praiseVideo(1) and praise(1); the return value is the base listener's default.
                if (activity != null) {
                    activity.praiseVideo(1);
                }
                if (playFragment != null && rightBtnListView != null) {
                    rightBtnListView.praise(1);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (activity != null) {
                    activity.togglePlayback();
                }
                if (playFragment != null && playVideoView != null) {
                    playVideoView.togglePlayPause();
                }
                return super.onSingleTapConfirmed(e);
            }

        });
    }

    /**
     * Same listener as the one-argument constructor.
     */
    public GestureDetectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (activity != null) {
                    activity.praiseVideo(1);
                }
                if (playFragment != null && rightBtnListView != null) {
                    rightBtnListView.praise(1);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (activity != null) {
                    activity.togglePlayback();
                }
                if (playFragment != null && playVideoView != null) {
                    playVideoView.togglePlayPause();
                }
                return super.onSingleTapConfirmed(e);
            }

        });
    }

    /**
     * Same listener as the one-argument constructor; this is the constructor used when inflating
     * from XML.
     */
    public GestureDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (activity != null) {
                    activity.praiseVideo(1);
                }
                if (playFragment != null && rightBtnListView != null) {
                    rightBtnListView.praise(1);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (activity != null) {
                    activity.togglePlayback();
                }
                if (playFragment != null && playVideoView != null) {
                    playVideoView.togglePlayPause();
                }
                return super.onSingleTapConfirmed(e);
            }

        });
    }

    /**
     * Each setter only stores the reference; nothing is registered or called until the next tap.
     */
    public void setActivity(VideoContentActivity activity) {
        this.activity = activity;
    }

    public void setPlayFragment(VideoPlayListFragment playFragment) {
        this.playFragment = playFragment;
    }

    public void setVideoContentRightBtnListView(VideoContentRightBtnListView rightBtnListView) {
        this.rightBtnListView = rightBtnListView;
    }

    public void setPlayVideoView(PlayVideoView playVideoView) {
        this.playVideoView = playVideoView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the detector reports the event handled, true is returned and the view's own touch
        // dispatch is skipped; otherwise the event continues through View's normal dispatch.
        boolean isDispose = gestureDetector.onTouchEvent(ev);
        if (isDispose) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }
}
