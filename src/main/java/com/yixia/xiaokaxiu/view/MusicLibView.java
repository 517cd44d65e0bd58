/*
 * Binds one VoiceModel to a music-list row and handles the row's buttons. setModel fills in the
 * cover, title and favourite icon, plus a subtitle whose content depends on the viewType code
 * given at construction, then chooses between a lyric line and an author/duration block. Play and
 * record clicks log analytics events and then call the base class's prepareMedia with 0 or 1. The
 * favourite button sends a collect or uncollect request and, on success, updates the model and
 * icon and notifies listeners through EventBus. In selection mode the checkbox state lives in a
 * position-keyed map shared with the caller, and changes are reported through CheckBoxListener.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.eventbus.VoiceModelEvent;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.CollectRequest;
import unnamed.DeleteCollectRequest;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpRequest;
import unnamed.Logger;
import unnamed.RequestState;
import unnamed.SearchVoiceFragment;
import unnamed.SoundInkPlayer;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.VoiceModelStore;

public class MusicLibView extends BaseMusicLibView implements View.OnClickListener {
    private RelativeLayout checkBoxClickLayout;
    private TextView rankingNumText;
    private CheckBox recordCheckBox;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView hotSignImage;
    private TextView titleText;
    private TextView briefIntroText;
    private ImageView mvImage;
    private View itemLine;
    private RelativeLayout libViewLayout;
    private ProgressBar downloadProgressBar;
    private ImageButton collectButton;
    private ImageButton recordButton;
    /**
     * Mirror of the checkbox state written by setChecked; a click on the checkbox area flips this
     * value rather than reading the widget.
     */
    private boolean checked;
    private View rootView;
    private CheckBoxListener checkBoxListener;
    /**
     * Map owned by the caller and keyed by list position; setSelectedList stores the reference, so
     * the caller's updates show on the next updateViewState.
     */
    private HashMap<Integer, Boolean> selectedList;
    /**
     * Zero-based list position from setModel, used for the ranking number, as the selection map
     * key and in the checkbox callback.
     */
    private int position;
    public ImageButton playButton;
    private LinearLayout shakeContentLayout;
    private TextView authorText;
    private TextView durationText;
    /**
     * Row layout code: 1003, 1004 and 1005 show a ranking number, 1001 and 1006 hide the ranking
     * and checkbox, and 1007 forces the author/duration block. 1006 also adds a record event and
     * pauses playback on uncollect.
     */
    private int viewType = 0;

    public MusicLibView(Context context, int viewType) {
        super(context);
        init(context, viewType);
    }

    /**
     * Inflated from XML, the row uses layout code 1001.
     */
    public MusicLibView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 1001);
    }

    private void init(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
        // Inflating with this view as root attaches the layout to it, so each findViewById below
        // searches this row.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_music_lib, this);
        libViewLayout = (RelativeLayout) rootView.findViewById(R.id.music_lib_view_lay);
        checkBoxClickLayout = (RelativeLayout) rootView.findViewById(R.id.check_box_click_lay);
        rankingNumText = (TextView) rootView.findViewById(R.id.ranking_num_txt);
        recordCheckBox = (CheckBox) rootView.findViewById(R.id.music_record_checkbox);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.music_cover_imv);
        hotSignImage = (SimpleDraweeView) rootView.findViewById(R.id.music_hot_sign_imv);
        downloadProgressBar = (ProgressBar) rootView.findViewById(R.id.music_item_download_pb);
        playButton = (ImageButton) rootView.findViewById(R.id.play_music_img_btn);
        titleText = (TextView) rootView.findViewById(R.id.music_title);
        briefIntroText = (TextView) rootView.findViewById(R.id.music_brief_introduce);
        mvImage = (ImageView) rootView.findViewById(R.id.music_mv_img);
        collectButton = (ImageButton) rootView.findViewById(R.id.btn_music_collect);
        recordButton = (ImageButton) rootView.findViewById(R.id.btn_music_record);
        itemLine = rootView.findViewById(R.id.music_item_line);
        shakeContentLayout = (LinearLayout) rootView.findViewById(R.id.shake_music_content_lay);
        authorText = (TextView) rootView.findViewById(R.id.shake_music_author);
        durationText = (TextView) rootView.findViewById(R.id.shake_music_duration);
        // Registers this view as the click listener for play, collect, record, the row and the
        // checkbox area; onClick tells them apart by id.
        stopPlay();
    }

    @Override
    public void setModel(VoiceModel userModel, int position) {
        // The base class gets the model first; a null model still reaches it but leaves every view
        // here unchanged.
        super.setModel(userModel, position);
        if (userModel != null) {
            this.voiceModel = userModel;
            this.position = position;

            if (CommonStringUtils.isNotEmpty(this.voiceModel.getCover())) {
                coverImage.setImageURI(Uri.parse(this.voiceModel.getCover()));
            } else {
                // With no cover URL, the default avatar goes on the background, not the image.
                coverImage.setBackgroundResource(R.drawable.default_avatar);
            }
            titleText.setText(this.voiceModel.getTitle());
            if (!TextUtils.isEmpty(this.voiceModel.getVideolinkurl())) {
                mvImage.setVisibility(VISIBLE);
            } else {
                mvImage.setVisibility(GONE);
            }
            if (this.voiceModel.getIsCollect() == 1) {
                collectButton.setImageResource(R.drawable.favorited_img);
            } else {
                collectButton.setImageResource(R.drawable.un_favorite_img);
            }
            // Position is zero-based, so the first row of a ranking list shows 1. The subtitle
            // there is the zscore plus a suffix, e.g. zscore 12 in layout 1005 reads "12收藏".
            switch (viewType) {
                case 1003:
                case 1004:
                    setRankingNum(position + 1);
                    briefIntroText.setText(this.voiceModel.getZscore() + "作品");
                    break;
                case 1005:
                    setRankingNum(position + 1);
                    briefIntroText.setText(this.voiceModel.getZscore() + "收藏");
                    break;
                case 1002:
                    // Layout 1002 shows the search lyric, or hides the subtitle line when there is
                    // none.
                    if (CommonStringUtils.isNotEmpty(this.voiceModel.getSearchlyric())) {
                        briefIntroText.setVisibility(VISIBLE);
                        briefIntroText.setText(this.voiceModel.getSearchlyric());
                    } else {
                        briefIntroText.setVisibility(GONE);
                    }
                    break;
                case 1001:
                case 1006:
                    if (CommonStringUtils.isNotEmpty(this.voiceModel.getSearchlyric())) {
                        briefIntroText.setVisibility(VISIBLE);
                        briefIntroText.setText(this.voiceModel.getSearchlyric());
                    } else {
                        briefIntroText.setVisibility(GONE);
                    }
                    rankingNumText.setVisibility(GONE);
                    recordCheckBox.setVisibility(GONE);
                    break;
                default:
                    if (CommonStringUtils.isNotEmpty(this.voiceModel.getSearchlyric())) {
                        briefIntroText.setVisibility(VISIBLE);
                        briefIntroText.setText(this.voiceModel.getSearchlyric());
                    } else {
                        briefIntroText.setVisibility(GONE);
                    }
            }
            // A hot voice without an icon URL leaves the badge's visibility as it was from the
            // previous binding.
            if (userModel.isHotVoice()) {
                if (CommonStringUtils.isNotEmpty(this.voiceModel.getHotIcon())) {
                    hotSignImage.setVisibility(VISIBLE);
                    hotSignImage.setImageURI(Uri.parse(this.voiceModel.getHotIcon()));
                }
            } else {
                hotSignImage.setVisibility(GONE);
            }

            openMusicContent();

            // While the search fragment's static isAlive flag is set, the author/duration block is
            // hidden and the lyric line shows whenever a lyric exists, overriding
            // openMusicContent.
            if (SearchVoiceFragment.isAlive) {
                shakeContentLayout.setVisibility(GONE);
                if (CommonStringUtils.isNotEmpty(this.voiceModel.getSearchlyric())) {
                    briefIntroText.setVisibility(VISIBLE);
                    briefIntroText.setText(this.voiceModel.getSearchlyric());
                } else {
                    briefIntroText.setVisibility(GONE);
                }
            } else {

                openMusicContent();
            }

        }

    }

    private void openMusicContent() {
        // Shows the author/duration block for layout 1007 or when the base class's record check
        // returns true. Otherwise it only toggles the lyric line's visibility and keeps whatever
        // text setModel put in it.
        if (viewType == 1007 || isDouYinRecordEnabled()) {
            reportMusicContentJump();
        } else {
            shakeContentLayout.setVisibility(GONE);
            if (CommonStringUtils.isNotEmpty(voiceModel.getSearchlyric())) {
                briefIntroText.setVisibility(VISIBLE);
            } else {
                briefIntroText.setVisibility(GONE);
            }
        }
    }

    /**
     * Author and duration each hide when empty or not positive, so the block may show with only
     * one of its lines.
     */
    private void reportMusicContentJump() {
        shakeContentLayout.setVisibility(VISIBLE);
        briefIntroText.setVisibility(GONE);
        if (CommonStringUtils.isNotEmpty(voiceModel.getAuthName())) {
            authorText.setText(voiceModel.getAuthName());
            authorText.setVisibility(VISIBLE);
        } else {
            authorText.setVisibility(GONE);
        }
        if (voiceModel.getDuration() > 0) {
            durationText.setText(formatDuration(voiceModel.getDuration()));
            durationText.setVisibility(VISIBLE);
        } else {
            durationText.setVisibility(GONE);
        }
    }

    /**
     * Turns milliseconds into mm:ss and drops leftover milliseconds; e.g. 125500 becomes 125 s, so
     * "02:05". Minutes are padded only up to two digits, so 6000000 ms gives "100:00".
     */
    private String formatDuration(long duration) {
        int allSeconds = (int) (duration / 1000);
        String minute = String.valueOf(allSeconds / 60);
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        String second = String.valueOf(allSeconds % 60);
        if (second.length() == 1) {
            second = "0" + second;
        }
        return minute + ":" + second;
    }

    private void stopPlay() {
        playButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        libViewLayout.setOnClickListener(this);
        checkBoxClickLayout.setOnClickListener(this);
    }

    /**
     * Hides the divider under the last row.
     */
    public void setItemLineVisible(boolean isLast) {
        if (itemLine != null) {
            if (isLast) {
                itemLine.setVisibility(GONE);
            } else {
                itemLine.setVisibility(VISIBLE);
            }
        }

    }

    public void setItemColor(int color) {
        if (libViewLayout != null) {
            libViewLayout.setBackgroundColor(color);
        }
    }

    public void setRankingNum(int num) {
        if (rankingNumText != null) {
            rankingNumText.setText("" + num);
            rankingNumText.setVisibility(VISIBLE);
        }
    }

    /**
     * Enters selection mode: the checkbox and its click area show and the record button hides. The
     * check state comes from selectedList at this row's position, and a missing entry means
     * unchecked.
     */
    public void updateViewState() {
        if (recordCheckBox != null && recordButton != null) {
            if (selectedList != null && selectedList.get(position) != null) {
                setChecked(selectedList.get(position));
            } else {
                setChecked(false);
            }
            recordCheckBox.setVisibility(VISIBLE);
            checkBoxClickLayout.setVisibility(VISIBLE);
            recordButton.setVisibility(GONE);
        }
    }

    /**
     * Leaves selection mode, the reverse of updateViewState.
     */
    public void startRecord() {
        if (recordCheckBox != null && recordButton != null) {
            recordCheckBox.setVisibility(GONE);
            checkBoxClickLayout.setVisibility(GONE);
            recordButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Keeps the checked field equal to the widget, so the next click on the checkbox area toggles
     * from the right value.
     */
    private void setChecked(boolean isChecked) {
        if (recordCheckBox != null) {
            recordCheckBox.setChecked(isChecked);
            checked = isChecked;
        }
    }

    private boolean isChecked() {
        if (recordCheckBox != null) {
            return recordCheckBox.isChecked();
        }
        return false;
    }

    public void setSelectedList(HashMap<Integer, Boolean> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Receives the row position and the checkbox's new state after each click on the checkbox
     * area.
     */
    public interface CheckBoxListener {
        void onCheckBoxChanged(int position, boolean isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_music_img_btn:
                // recordPlayEvent runs first and reads isPlaying as it stands before prepareMedia
                // is called.
                recordPlayEvent();
                prepareMedia(0);
                break;
            case R.id.music_lib_view_lay:
                onItemClick();
                break;
            case R.id.btn_music_collect:
                // Favourite changes need a logged-in user; checkLogin decides, and nothing happens
                // when it returns false.
                if (((Application) Application.getInstance()).checkLogin(
                        context, 0)) {
                    toggleCollect();
                }
                break;
            case R.id.btn_music_record:
                if (context != null) {
                    // Each record click logs two events; layout 1006 and cached items add one more
                    // each, and recordRecommendType may add another.
                    AnalyticsHelper.recordEvent(context, "MusicLibRecord", "MusicLibRecord");
                    AnalyticsHelper.recordEvent(context.getApplicationContext(), "JD_StartCapture", "Music");
                    switch (viewType) {
                        case 1006:
                            AnalyticsHelper.recordEvent(context, "MusicCollectRecord", "MusicCollectRecord");
                            break;
                    }
                    if (voiceModel != null && voiceModel.isCache()) {
                        AnalyticsHelper.recordEvent(context, "MusicLibLocalCacheRecord", "MusicLibLocalCacheRecord");
                    }
                    recordRecommendType();
                }
                // prepareMedia(1) runs even when context is null; only the analytics events are
                // skipped.
                prepareMedia(1);
                break;
            case R.id.check_box_click_lay:
                // Toggles from the checked field, then reports the widget's state as read back
                // through isChecked.
                setChecked(!checked);
                if (checkBoxListener != null) {
                    checkBoxListener.onCheckBoxChanged(position, isChecked());
                }
                break;
            default:
                break;
        }
    }

    private void toggleCollect() {
        if (voiceModel != null) {
            // isCollect 0 collects and 1 uncollects; any other value does nothing.
            if (voiceModel.getIsCollect() == 0) {
                collectMusic();
            } else if (voiceModel.getIsCollect() == 1) {
                uncollectMusic();
            }
        }
    }

    /**
     * 收藏音乐库通知
     */
    private void notifyCollectChanged(VoiceModel model) {
        // Listeners on the default EventBus get a "music_collection" event carrying this row's
        // model, and then the recent-voice store is updated.
        EventBus.getDefault().post(
                new VoiceModelEvent("music_collection",
                        voiceModel));
        VoiceModelStore.updateRecentVoice(model);
    }

    /**
     * 收藏音乐库
     */
    private void collectMusic() {

        // The item is identified by its musicid, sent as "did", with the item type fixed at 1.
        Map<String, String> params = new HashMap<String, String>();
        params.put("did", StringConvertUtils.valueOf(voiceModel.musicid));
        params.put("mMusicLibItemType", StringConvertUtils.valueOf(1));

        CollectRequest request = new CollectRequest();
        request.send(new HttpRequest.ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest request) {
            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState state) {
                // When isStorageMode is false, the state's openLocation is called with this
                // context and the model and icon stay as they were; otherwise the row switches to
                // favourited and notifies listeners.
                if (!state.isStorageMode()) {
                    state.openLocation(context);
                } else {
                    voiceModel.setIsCollect(1);
                    collectButton.setImageResource(R.drawable.favorited_img);
                    notifyCollectChanged(voiceModel);
                }
            }

        }, params).execute();

    }

    /**
     * 取消收藏音乐库
     */
    private void uncollectMusic() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("did", StringConvertUtils.valueOf(voiceModel.musicid));
        params.put("mMusicLibItemType",
                StringConvertUtils.valueOf(1));

        DeleteCollectRequest request = new DeleteCollectRequest();
        request.send(new HttpRequest.ResponseListener() {

            @Override
            public void onRequestDone(HttpRequest request) {
            }

            @Override
            public void onRequestResult(HttpRequest request, RequestState state) {

                // Same split as in collectMusic. On success in layout 1006, a playing item is also
                // marked as not playing and the shared player is paused.
                if (!state.isStorageMode()) {
                    state.openLocation(context);
                } else {
                    voiceModel.setIsCollect(0);
                    collectButton.setImageResource(R.drawable.un_favorite_img);
                    notifyCollectChanged(voiceModel);
                    if (viewType == 1006 && voiceModel.isPlaying) {
                        voiceModel.isPlaying = false;
                        SoundInkPlayer.getInstance().pause();
                    }
                }
            }
        }, params).execute();

    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the callbacks off.
     */
    public void setOnClickCheckBoxListener(CheckBoxListener listener) {
        checkBoxListener = listener;
        Logger.debug("mCheckBoxListner==" + checkBoxListener);
    }

    /**
     * 记录推荐音乐点击类型
     */
    private void recordRecommendType() {
        if (voiceModel == null || context == null) {
            return;
        }
        // Only item types 1, 2 and 3 log a recommendation event, each with its own label; other
        // types log nothing.
        int itemType = voiceModel.getItemType();
        if (itemType == 1) {
            AnalyticsHelper.recordEvent(context, "MusicLibRecommendVoiceRecord", "实时最火");
        } else if (itemType == 2) {
            AnalyticsHelper.recordEvent(context, "MusicLibRecommendVoiceRecord", "每日推荐");
        } else if (itemType == 3) {
            AnalyticsHelper.recordEvent(context, "MusicLibRecommendVoiceRecord", "本周最佳");
        }
    }

    private void recordPlayEvent() {
        if (voiceModel == null || context == null) {
            return;
        }
        // Nothing is logged for an item already marked as playing, so repeat clicks on it are not
        // counted.
        if (voiceModel.isPlaying) {
            return;
        }
        int itemType = voiceModel.getItemType();
        if (itemType == 1
                || itemType == 2
                || itemType == 3) {
            AnalyticsHelper.recordEvent(context, "MusicLibRecommendVoicePlay", "MusicLibRecommendVoicePlay");
        }
    }

    @Override
    protected void showDownloadedState() {
        // Swaps the play button for the progress bar and dims the record button to 0x7f of 255,
        // about half opacity.
        playButton.setVisibility(GONE);
        downloadProgressBar.setVisibility(VISIBLE);
        recordButton.setAlpha(0x7f);
    }

    @Override
    protected void showDownloadingState() {
        // Restores the play button, hides the progress bar and makes the record button fully
        // opaque; showIdleState reuses this.
        playButton.setVisibility(VISIBLE);
        downloadProgressBar.setVisibility(GONE);
        recordButton.setAlpha(255);
    }

    @Override
    protected void showIdleState() {
        showDownloadingState();
    }

    @Override
    public void setPlayBtnViewByPlayState(boolean isPlaying) {
        Logger.debug("isPlaying", isPlaying + "  " + (voiceModel != null ? voiceModel.getTitle() : ""));
        if (isPlaying) {
            playButton.setImageResource(R.drawable.music_item_play_img);
        } else {
            playButton.setImageResource(R.drawable.music_item_pause_img);
        }
    }

    /**
     * Lets the base class read the layout code given at construction.
     */
    @Override
    protected int getMusicLibViewType() {
        return viewType;
    }
}
