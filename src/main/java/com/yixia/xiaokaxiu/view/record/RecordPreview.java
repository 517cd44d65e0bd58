/*
 * Wraps the preview screen shown after recording: the playback surface, control buttons, music
 * strip, clip trimming area and watermark. The caller registers one click listener shared by every
 * button and by the surface, and tells them apart by view. updateMusicInfo decides whether the
 * music strip and edit button show, builds a repeated marquee title, loads the cover and then
 * fills in the watermark text. The screen switches between a content mode and a clip mode, and
 * showClipInterval configures the embedded RecordClipView. getLogoWatermarkBitmap renders the
 * watermark layout so it can be used as an image.
 */
package com.yixia.xiaokaxiu.view.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.xiaokaxiu.Application;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.LocalVideoModel;
import com.yixia.xiaokaxiu.view.videocontent.MarqueeTextView;

import unnamed.FrescoImageHelper;
import unnamed.StorageUtil;

public class RecordPreview extends RelativeLayout {
    /**
     * Kept so setLogoWatermark can format the string resource after construction.
     */
    private Context context;
    //暂停播放
    private ImageButton pausePlayButton;
    //播放VIEW
    private android.view.SurfaceView surfaceView;
    //后退按钮
    private ImageButton backButton;
    //删除按钮
    private ImageButton deleteButton;
    //音乐内容
    private RelativeLayout musicContent;
    //音乐名称
    private MarqueeTextView musicName;
    //音乐封面
    private SimpleDraweeView musicCover;
    //滤镜按钮
    private ImageButton filterButton;
    //音乐编辑按钮
    private ImageButton musicEditButton;
    //保存草稿按钮
    private ImageButton saveButton;
    //下一步按钮
    private ImageButton nextButton;
    //页面区域内容
    private RelativeLayout contentLayout;
    //周期区域内容
    private RelativeLayout clipLayout;
    //周期控制VIEW
    private RecordClipView clipView;

    /**
     * Holds the watermark that getLogoWatermarkBitmap captures, and idText inside it shows the
     * member ID.
     */
    private LinearLayout watermarkLayout;

    private TextView idText;

    public RecordPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public RecordPreview(Context context) {
        super(context);
        setupView(context);
    }

    public RecordPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.base_record_preview, this);
        // Views are looked up only after inflation has attached the layout's children to this
        // view.
        bindViews();
    }

    /**
     * 绑定VIEW
     */
    private void bindViews() {
        pausePlayButton = (ImageButton) findViewById(R.id.record_preview_pause_play_img_btn);
        surfaceView = (SurfaceView) findViewById(R.id.record__preview_surfaceview);
        backButton = (ImageButton) findViewById(R.id.record_preview_back_img_btn);
        deleteButton = (ImageButton) findViewById(R.id.record_preview_delete_img_btn);
        musicContent = (RelativeLayout) findViewById(R.id.record_preview_music_content_rl);
        musicName = (MarqueeTextView) findViewById(R.id.record_preview_music_name_txt);
        musicCover = (SimpleDraweeView) findViewById(R.id.record_preview_music_cover_img);
        filterButton = (ImageButton) findViewById(R.id.record_preview_filter_img_btn);
        musicEditButton = (ImageButton) findViewById(R.id.record_preview_music_edit_img_btn);
        nextButton = (ImageButton) findViewById(R.id.record_preview_next_img_btn);
        saveButton = (ImageButton) findViewById(R.id.record_preview_save_img_btn);

        contentLayout = (RelativeLayout) findViewById(R.id.record_preview_content_rl);
        clipLayout = (RelativeLayout) findViewById(R.id.record_clip_rl);
        clipView = (RecordClipView) findViewById(R.id.record_clip_view);

        //水印
        watermarkLayout = (LinearLayout)findViewById(R.id.record_preview_xkx_logo_watermark_ll);
        idText = (TextView)findViewById(R.id.view_huangka_id);
    }

    /**
     * 预览界面监听器
     */
    public void setupListeners(OnClickListener listener) {
        // The same listener receives clicks from every control and from the surface, so it has to
        // branch on the clicked view's ID.
        pausePlayButton.setOnClickListener(listener);
        surfaceView.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        //滤镜切换
        filterButton.setOnClickListener(listener);
        //音乐编辑，音乐源选择
        musicEditButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        saveButton.setOnClickListener(listener);
    }

    /**
     * Changes only clickability; both buttons stay visible and keep their look.
     */
    public void setSaveNextBtnClickable(boolean enable){
        if(saveButton != null){
            saveButton.setClickable(enable);
        }
        if(nextButton != null){
            nextButton.setClickable(enable);
        }
    }

    /**
     * 更新音乐信息
     */
    public void updateMusicInfo(LocalVideoModel model, MediaObject info) {
        if (null != model && null != info) {
            // The music strip shows only when the local model has a voice ID and the media object
            // carries music. The else branch hides the strip but leaves the name's own visibility
            // alone.
            if (!TextUtils.isEmpty(model.voiceid) && null != info.mVideoMusicModel) {
                musicContent.setVisibility(View.VISIBLE);
                musicName.setVisibility(View.VISIBLE);
            } else {
                musicContent.setVisibility(View.GONE);
            }

            // The edit button is hidden when there is no music or its total time is zero or less,
            // and this method never shows it again.
            if (null == info.mVideoMusicModel || info.mVideoMusicModel.musicTotalTime <= 0) {
                musicEditButton.setVisibility(View.GONE);
            }

            if (null != info.mVideoMusicModel) {
                String musicInfo;
                // Without an actor list, the track name fills both halves of the title.
                if (TextUtils.isEmpty(info.mVideoMusicModel.actorList)) {
                    musicInfo = info.mVideoMusicModel.localvideoname + "-" + info.mVideoMusicModel.localvideoname
                            + "    ";
                } else {
                    musicInfo = info.mVideoMusicModel.localvideoname + "-" + info.mVideoMusicModel.actorList + "    ";
                }
                // Each pass doubles the text, giving 32 copies without actors and 8 with them, so
                // "Song-Singer    " (15 chars) becomes 120 chars.
                int nCount = TextUtils.isEmpty(info.mVideoMusicModel.actorList) ? 5 : 3;
                for (int i = 0; i < nCount; ++i) {
                    musicInfo += musicInfo;
                }
                musicName.setText(musicInfo);
                FrescoImageHelper.setUrl(musicCover, info.mVideoMusicModel.musicCoverUrl);
            }
            //设置水印
            setLogoWatermark();
        }
    }

    /**
     * 显示片段选择
     */
    public void showClipInterval(int durationLimit, int durationMax, int currentDuration, String info) {
        // Unlike showClipMode, this leaves the content layout as it is.
        clipLayout.setVisibility(View.VISIBLE);//显示剪切布局
        clipView.setVisibility(View.VISIBLE);//显示
        clipView.setupClip(durationLimit, durationMax, currentDuration, info);
    }

    public void setOnRecordClipIntervalListener(RecordClipView.OnRecordClipIntervalListener listener) {
        clipView.setOnRecordClipIntervalListener(listener);
    }

    /**
     * 更新按钮点击状态
     */
    public void updateButtons(int currentState) {
        // State 2 shows delete and hides save, and any other value does the reverse.
        if (currentState == 2) {
            deleteButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * 重置预览
     */
    public void resetPreview() {

    }

    /**
     * 显示周期模式
     */
    public void showClipMode() {
        //内容布局隐藏，周期布局显示
        contentLayout.setVisibility(View.GONE);
        // Hides the content layout so that only the clip controls show.
        clipLayout.setVisibility(View.VISIBLE);
        clipView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示内容模式
     */
    public void showContentMode() {
        //内容布局显示，周期布局隐藏
        contentLayout.setVisibility(View.VISIBLE);
        // Hides both the clip layout and the clip view inside it.
        clipLayout.setVisibility(View.GONE);
        clipView.setVisibility(View.GONE);
    }

    public RecordClipView getRecordClipView() {
        return clipView;
    }

    public void setLogoWatermark(){
        // An empty ID, when no member is logged in, leaves the watermark text unchanged.
        String memberid = getMemberId();
        if(!TextUtils.isEmpty(memberid)) {
            String logoText = context.getString(R.string.record_view_xkx_logo_watermark_id, memberid);
            idText.setText(logoText);
        }
    }

    public Bitmap getLogoWatermarkBitmap(){
        // Renders the layout as it currently stands, so the ID text should be set first through
        // setLogoWatermark.
        return StorageUtil.captureView(watermarkLayout, Bitmap.Config.ARGB_8888);
    }

    public String getMemberId(){
        // Stays empty unless a member is logged in, and the ID is turned into text by string
        // concatenation.
        String memberId = "";
        Application application = (Application)Application.getInstance();
        if(Application.isMemberLoggedIn() && Application.currentMember !=null){
            memberId = "" + Application.currentMember.memberid;
        }
        return memberId;
    }
}
