/*
 * A dialog that lists the feedback types fetched by FeedbackTypeRequest and sends the one the user
 * taps for the current song. initView inflates the layout, wires the list, starts the type request
 * and binds the listeners. A tap calls MusicFeedbackRequest with the item's type and the song id
 * from setMusicBean, then closes the dialog; the outcome is posted later on the default EventBus
 * as a FeedbackEvent. The view slides in from below and back out by animating its own Y
 * translation.
 */
package tv.garvoza.publish.ktv.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import tv.garvoza.base.bean.ResponseBean;
import android.support.v7.widget.LinearLayoutManager;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.publish.R;
import tv.garvoza.publish.bean.FeedbackBean;
import tv.garvoza.publish.bean.FeedbackEvent;
import tv.garvoza.publish.bean.MusicBean;

import org.greenrobot.eventbus.EventBus;
import unnamed.FeedbackAdapter;
import unnamed.MusicFeedbackRequest;
import unnamed.FeedbackTypeRequest;
import unnamed.ItemClickListener;

public class KtvFeedbackView extends BaseDialogView implements View.OnClickListener {
    private Context context;
    private FeedbackAdapter feedbackAdapter;
    private Button cancelButton;
    private RecyclerView recyclerView;
    private RelativeLayout feedbackLayout;
    private MusicBean musicBean;
    private KtvFeedbackView selfView;


    public KtvFeedbackView(Context context) {
        super(context);
    }

    public KtvFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvFeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        this.context = context;
        selfView = this;
        LayoutInflater.from(context).inflate(R.layout.dialog_ktv_feedback, this);
        initViews();
        initAdapter();
        loadFeedbacks();
        bindListeners();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recy_content);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback_layout);
    }

    private void initAdapter() {
        feedbackAdapter = new FeedbackAdapter();
        recyclerView.setAdapter(feedbackAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
    }

    private void loadFeedbacks() {
        // Each result replaces the whole list. The adapter is cleared every time, so a failed
        // request leaves the list empty rather than showing old entries.
        new FeedbackTypeRequest() {
            @Override
            public void onResult(boolean success, String reason, List<FeedbackBean> feedbacks) {
                feedbackAdapter.setHasMore(false);
                feedbackAdapter.clear();
                if (success) {
                    feedbackAdapter.addAll(feedbacks);
                }
                feedbackAdapter.notifyDataSetChanged();
            }
        }.buildQuery();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        // Consuming every touch on the content area keeps those touches from falling through to
        // the parent views.
        feedbackLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        feedbackAdapter.setOnItemClickListener(recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The request is sent before the dialog is dismissed. Its result arrives later as
                // a FeedbackEvent, whether or not the dialog is still shown.
                FeedbackBean feedbackBean = (FeedbackBean) feedbackAdapter.getItem(position);
                sendFeedback(feedbackBean.getType());
                dismiss();
            }
        });
    }

    /**
     * Must be called before the user can tap a feedback item, since sendFeedback reads the song id
     * from this bean.
     */
    public void setMusicBean(MusicBean musicBean) {
        this.musicBean = musicBean;
    }

    @Override
    protected Animator getEnterAnim() {
        // Slides up from one view height below its rest position to 0 over 300 ms, slowing as it
        // ends. The height is read when the animator is built, so an unmeasured view starts at
        // offset 0.
        ObjectAnimator animator = new ObjectAnimator();
        animator.setPropertyName(TRANSLATION_Y.getName());
        animator.setFloatValues(getMeasuredHeight(), 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        return animator;
    }

    @Override
    protected Object getEnterAnimView() {
        return this;
    }

    @Override
    protected Animator getExitAnim() {
        // Reverse of the enter animation: moves from 0 down by the measured height.
        ObjectAnimator animator = new ObjectAnimator();
        animator.setPropertyName(TRANSLATION_Y.getName());
        animator.setFloatValues(0, getMeasuredHeight());
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        return animator;
    }

    @Override
    protected Object getExitAnimView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancel) {
            dismiss();
        }
    }

    /**
     * 反馈
     */
    private void sendFeedback(int type) {
        new MusicFeedbackRequest() {
            @Override
            public void onResult(boolean success, String reason, ResponseBean data) {
                // Only the success flag is forwarded; the reason and the response data are
                // dropped.
                EventBus.getDefault().post(new FeedbackEvent(success));
            }
        }.send(type, musicBean.getSongId());
    }
}
