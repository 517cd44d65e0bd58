/*
 * One card of a vote-on-video list: it shows a square cover, the uploader's avatar and nickname, a
 * love button, a boring button and a follow button, all bound to a VideoModel. The two vote
 * buttons are mutually exclusive; a tap sends praise or cancel requests, adjusts the model's
 * counts at once and redraws the score bar as praise minus dispraise. The follow button sends
 * follow or unfollow requests, and onRequestResult writes the returned follow state back into the
 * model and the button. setVideoModel must run before any tap, since every handler reads
 * videoModel.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VideoModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.FansResultParser;
import unnamed.CancelPraiseTask;
import unnamed.AttentionRequest;
import unnamed.HelpHotFragment;
import unnamed.HttpRequest;
import unnamed.FrescoImageHelper;
import unnamed.PraiseVideoTask;
import unnamed.RequestState;
import unnamed.StringConvertUtils;

public class HelpHotView extends RelativeLayout implements HttpRequest.ResponseListener {

    private SimpleDraweeView coverView;
    private ImageButton playButton;
    private Bitmap videoCover;
    private Button boringButton;
    private Button loveButton;
    private HelpHotSeekBar seekBar;
    private VImageView avatarView;
    private TextView nicknameView;
    private String nickname;
    /**
     * Only the (Context, int, OnPlayClickListener) constructor sets this and itemSize; the other
     * two constructors leave them null and 0.
     */
    private OnPlayClickListener playListener;
    private VideoModel videoModel;
    private Context context;

    private ImageButton attentionButton;

    private LinearLayout attentionLayout;
    /**
     * Width and height in pixels given to the cover in setVideoModel.
     */
    private int itemSize;

    public interface OnPlayClickListener {
        public void onPlayClick();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nickname and avatar also use this listener, but their ids match no case and fall to
            // default.
            switch (v.getId()) {
                case R.id.video_play_btn:
                    playListener.onPlayClick();
                    break;

                // Love uses request type "0" and boring uses "1"; first any boring vote is
                // withdrawn, then love is toggled. E.g. praise 5 and dispraise 2 with boring
                // selected: cancel "1" makes dispraise 1, send "0" makes praise 6, and the bar
                // shows 5. Counts change locally before any reply, and replies to vote requests
                // are not applied.
                case R.id.btn_love: {
                    if (boringButton.isSelected()) {
                        cancelPraise("1");
                        videoModel.setDispraisecount(videoModel.getDispraisecount() - 1);
                        boringButton.setSelected(false);
                    }
                    if (loveButton.isSelected()) {
                        cancelPraise("0");
                        videoModel.setPraisecount(videoModel.getPraisecount() - 1);
                        hideAttention();
                    } else {
                        sendPraise("0");
                        videoModel.setPraisecount(videoModel.getPraisecount() + 1);
                        showAttention();
                    }
                    // The selected state flips only after the branch above, so that branch reads
                    // the state from before this tap.
                    loveButton.setSelected(loveButton.isSelected() ? false : true);
                    updateSeekBar();
                    AnalyticsHelper.recordEvent(context, "HelpHotLike", "HelpHotLike");
                }
                break;
                // Mirror of the love case, except the follow prompt is hidden whether the boring
                // vote is added or removed.
                case R.id.btn_boring: {
                    if (loveButton.isSelected()) {
                        cancelPraise("0");
                        videoModel.setPraisecount(videoModel.getPraisecount() - 1);
                        loveButton.setSelected(false);
                    }
                    if (boringButton.isSelected()) {
                        cancelPraise("1");
                        videoModel.setDispraisecount(videoModel.getDispraisecount() - 1);
                    } else {
                        sendPraise("1");
                        videoModel.setDispraisecount(videoModel.getDispraisecount() + 1);
                    }
                    boringButton.setSelected(boringButton.isSelected() ? false : true);
                    updateSeekBar();
                    hideAttention();
                    AnalyticsHelper.recordEvent(context, "HelpHotNotLike", "HelpHotNotLike");
                }
                break;
                case R.id.btn_attention:
                    // isfocus 1 and 2 both count as already following (see updateAttentionButton),
                    // so the tap unfollows; any other value follows.
                    if (videoModel.isfocus == 1 || videoModel.isfocus == 2) {
                        requestUnfollow();
                    } else {
                        requestFollow();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public HelpHotView(Context context, int itemSize, OnPlayClickListener playListener) {
        super(context);
        this.playListener = playListener;
        this.itemSize = itemSize;
        initView(context);
    }

    public HelpHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HelpHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_help_hot, this);
        coverView = (SimpleDraweeView) findViewById(R.id.cover_iv);
        playButton = (ImageButton) findViewById(R.id.video_play_btn);
        seekBar = (HelpHotSeekBar) findViewById(R.id.boring_love_seekBar);
        avatarView = (VImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nickname);
        attentionButton = (ImageButton) findViewById(R.id.btn_attention);
        attentionLayout = (LinearLayout) findViewById(R.id.attention_lay);
        nicknameView.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        attentionButton.setOnClickListener(clickListener);
        boringButton = (Button) findViewById(R.id.btn_boring);
        loveButton = (Button) findViewById(R.id.btn_love);
        boringButton.setOnClickListener(clickListener);
        loveButton.setOnClickListener(clickListener);
        // Starts with the follow-add image until setVideoModel calls updateAttentionButton.
        attentionButton.setImageResource(R.drawable.btn_attention_add);
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
        // The cover is forced to an itemSize square; when built through the attrs constructors,
        // itemSize is 0.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemSize, itemSize);
        coverView.setLayoutParams(lp);

        FrescoImageHelper.setUrl(coverView, videoModel.getCover());
        FrescoImageHelper.setUrl(avatarView.getSimpleDraweeView(), videoModel.getAvatar());

        avatarView.setVtype(videoModel.getMtype(), 0);
        avatarView.setHeadCover(videoModel.getIntegral());
        loadImages(videoModel);
        nickname = videoModel.getNickname();
        nicknameView.setText(nickname);
        updateSeekBar();
        updateAttentionButton();
    }

    public void loadImages(VideoModel videoModel) {
        if (videoModel != null) {
            FrescoImageHelper.loadImage(context, videoModel.getCover());
            FrescoImageHelper.loadImage(context, videoModel.getAvatar());
        }
    }

    public void setVideoDrawable(Bitmap b) {
        if (b != null) {
            coverView.setImageBitmap(b);
        }
    }

    public String getVideoCoverURL() {
        return videoModel.getCover();
    }

    public Bitmap getVideoCover() {
        return videoCover;
    }

    public void updateSeekBar() {
        // E.g. 12 praises and 4 dispraises give 8; more dispraises than praises give a negative
        // score.
        int progress = videoModel.getPraisecount() - videoModel.getDispraisecount();
        seekBar.setProgress(progress);
    }

    private void showAttention() {
        View view = this.findViewById(R.id.include_attention);
        // The prompt animates in only when it is not yet visible, so repeated love taps neither
        // replay the animation nor resend message 10 to the fragment's handler; the message is
        // skipped when no fragment instance exists.
        if (view.getVisibility() != VISIBLE) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_to_bottom_in));
            view.setVisibility(VISIBLE);
            if (HelpHotFragment.instance != null) {
                HelpHotFragment.instance.uiHandler.obtainMessage(10).sendToTarget();
            }
        }
    }

    private void hideAttention() {
        View view = this.findViewById(R.id.include_attention);
        if (view.getVisibility() == VISIBLE) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_to_top_out));
            // INVISIBLE rather than GONE keeps the prompt's space in the layout; message 9 is sent
            // only on an actual hide.
            view.setVisibility(INVISIBLE);
            if (HelpHotFragment.instance != null) {
                HelpHotFragment.instance.uiHandler.obtainMessage(9).sendToTarget();
            }
        }
    }

    public void sendPraise(String type) {
        // Each call builds a new task with this view as listener and starts it at once; the cancel
        // request below sends the same three parameters.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("videoid", StringConvertUtils.valueOf(videoModel.getVideoid()));
        paramsMap.put("type", type);
        paramsMap.put("ischeck", "1");
        new PraiseVideoTask().send(this, paramsMap).execute();
    }

    public void cancelPraise(String type) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("videoid", StringConvertUtils.valueOf(videoModel.getVideoid()));
        paramsMap.put("type", type);
        paramsMap.put("ischeck", "1");
        new CancelPraiseTask().send(this, paramsMap).execute();
    }

    public void requestFollow() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Follow sends the member id under "friendids", while unfollow sends it under "friendid".
        paramsMap.put("friendids", StringConvertUtils.valueOf(videoModel.getMemberid()));
        new AttentionRequest().send(this, paramsMap).execute();
    }

    public void requestUnfollow() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("friendid", StringConvertUtils.valueOf(videoModel.getMemberid()));
        new FansResultParser().send(this, paramsMap).execute();
    }


    @Override
    public void onRequestDone(HttpRequest req) {

    }

    /**
     * 服务接口返回数据
     */
    @Override
    public void onRequestResult(HttpRequest req, RequestState result) {

        // Only when isStorageMode is true is the reply read by request type; otherwise it is
        // handed to openLocation with this view's context. Vote replies fall into empty branches.
        if (result.isStorageMode()) {
            if (req instanceof PraiseVideoTask) {

            } else if (req instanceof CancelPraiseTask) {

            } else if (req instanceof AttentionRequest) {
                // The follow reply is parsed against the video's member id to get the new follow
                // state.
                int state = AttentionRequest.getFollowState((JsonElement) result.payload, videoModel.memberid);
                videoModel.setIsfocus(state);
                updateAttentionButton();
            } else if (req instanceof FansResultParser) {
                int state = FansResultParser.handleAdvStat((JsonElement) result.payload);
                videoModel.setIsfocus(state);
                updateAttentionButton();

            }

        } else {
            result.openLocation(getContext());
        }
    }

    // 更新关注按钮的状态
    public void updateAttentionButton() {
        // Case order does not affect matching: 1 and 2 choose their own images and hide the
        // layout, and every other value, including 0, shows the add image and the layout.
        switch (videoModel.isfocus) {
            case 1:
                attentionButton.setImageResource(R.drawable.btn_attention_ok);
                attentionLayout.setVisibility(INVISIBLE);
                break;
            default:
                attentionButton.setImageResource(R.drawable.btn_attention_add);
                attentionLayout.setVisibility(VISIBLE);
                break;
            case 2:
                attentionButton.setImageResource(R.drawable.btn_attention_each);
                attentionLayout.setVisibility(INVISIBLE);
                break;
        }
    }
}
