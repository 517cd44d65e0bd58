/*
 * Shows a horizontal list of voice tracks inside the recording activity, loads that list from the
 * network and turns taps into a selected, ready-to-record track. initViews picks one of three
 * requests, and onRequestResult stores the result in the static cachedVoiceList and voiceList
 * before updateVoiceList or scrollToSelected builds the adapter. A tap goes through onItemClick to
 * onVoiceItemClick. If the track's files are missing, a download task starts, and its callbacks
 * replay the click once the files exist; otherwise the track is selected, previewed and published
 * to LipSyncRecordFragment. The list and selection live in static fields shared across instances
 * until onDestroy resets them, and EventBus strings drive loading, highlight resets and
 * slide-voice insertion.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.event.EventMusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MainActivity;
import com.yixia.xiaokaxiu.controllers.activity.video.MediaRecorderActivity;
import com.yixia.xiaokaxiu.model.ResizeOptions;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.ViewEntity;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 配音列表
 */
public class VoiceListFragment extends BaseTopBarFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PlayerCallbacks.PlayerListener, SoundInkPlayer.Callback, AudioDownloadTask.AudioDownloadListener,
        FilterDownloadTask.FilterDownloadListener, VideoAudioDownloadTask.VideoAudioDownloadListener {

    /**
     * Static, so it outlives this fragment. The adapter, click handling and download callbacks all
     * address items by position in it, and any insertion at index 0 shifts those positions.
     */
    public static List<VoiceModel> voiceList = new ArrayList<>();//音乐列表
    /**
     * Index of the item last selected with its files ready; -1 means none. It is reset to -1 in
     * onCreate, on "clear_check" and in resetState.
     */
    public static int selectedPosition = -1;
    /**
     * Compared with currentRecordPath in onVoiceItemClick; a difference forces the waveform and
     * duration to be recomputed even when the position is unchanged.
     */
    public static String lastRecordPath;//上一首音乐视频录制的路径
    public static String currentRecordPath;//当前音乐视频录制路径
    public VoiceModel currentVoice;//当前播放音乐
    /**
     * Set from outside this class. When non-null, insertSelectedVoice puts it into the list, and
     * it stops restoreCachedList and refreshCachedList from swapping in the cached list.
     */
    public static VoiceModel selectedVoice;//当前选中管理的对象
    public static boolean voiceInserted;
    /**
     * Position of selectedVoice in voiceList, used by scrollToSelected to scroll to and click that
     * item.
     */
    public static int selectedVoiceIndex;//当前选中音乐的所在列表的位置
    /**
     * The voice that insertSelectedVoice placed at index 0. The next insertion removes index 0
     * before adding, and resetState removes this voice from the list.
     */
    public static VoiceModel insertedVoice;//已插入列表的选中项
    /**
     * The last non-empty request result, including any appended "more" entry. voiceList is often
     * assigned this same list object.
     */
    public static List<VoiceModel> cachedVoiceList = new ArrayList<>();//列表缓存
    private VoiceTemplateAdapter adapter;
    private MediaRecorderActivity recordActivity;
    public HorizontalListView listView;//列表
    private int listOffset = 0;
    private View rootView;
    /**
     * Set by the first tap or the first "init" event. Once true, later "init" events are ignored.
     */
    private boolean hasLoaded;//是否曾经加载过数据
    private RelativeLayout voiceLibLayout;
    private RelativeLayout progressLayout;
    private int videoWidth;
    /**
     * True when the host activity has an event id or a topic id. It chooses the request, whether a
     * "more" entry is added and which origin page the music library gets.
     */
    private boolean isEventOrTopic;
    private boolean hideMusicLib;
    /**
     * Message 0 inserts the slide voice and clicks the first item, but only if the stored
     * "slide_id" already equals the current slide config's id. Message 1 shows the slide dialog
     * once per slide id.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    if (getActivity() != null && MainActivity.slideConfig != null && (getActivity() instanceof MediaRecorderActivity)) {
                        if (((MediaRecorderActivity) getActivity()).slideModel != null && MainActivity.slideConfig != null
                                && DataCache.getInstance().getStringOrDefault("slide_id", "").equals(StringConvertUtils.valueOf(MainActivity.slideConfig.slideid))) {
                            insertSlideVoice();
                            // The slide voice was just inserted at index 0, so clicking position 0
                            // selects and starts it.
                            listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, listView.getItemIdAtPosition(0));
                        }
                    }
                    break;
                case 1:
                    if (MainActivity.slideConfig != null
                            && !DataCache.getInstance().getStringOrDefault("slide_id","").equals(StringConvertUtils.valueOf(MainActivity.slideConfig.slideid))) {
                        new ActivitySlideDialog(getActivity()).show(MainActivity.slideConfig);
                        // Storing the id keeps the dialog from appearing again for the same slide.
                        DataCache.getInstance().putString("slide_id", StringConvertUtils.valueOf(MainActivity.slideConfig.slideid));
                    }
                    break;
            }
        }
    };

    /**
     * Passes the flag to the list's own scroll switch; it does nothing before the view is created.
     */
    public void setListScrollable(boolean scroll) {
        if (listView != null) {
            listView.setmIsScroll(scroll);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment only works inside MediaRecorderActivity; any other host
        // throws ClassCastException here.
        recordActivity = (MediaRecorderActivity) getActivity();
        selectedPosition = -1;
        // Registration covers both onEventMainThread overloads. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        hasLoaded = false;
        // Runs before any view exists, so a list cached by an earlier instance is in voiceList by
        // the time onCreateView calls updateVoiceList.
        restoreCachedList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation, lookups and listener wiring
        // happen only once per fragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_template, null);
            listView = (HorizontalListView) rootView.findViewById(R.id.list_template);
            voiceLibLayout = (RelativeLayout) rootView.findViewById(R.id.voice_lib_lay);
            voiceLibLayout.setOnClickListener(this);
            listView.setOnItemClickListener(this);
            progressLayout = (RelativeLayout) rootView.findViewById(R.id.recommend_list_pd_lay);
            updateVoiceList();
        }
        // A reused view may still be attached to its old container; Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void updateVoiceList() {
        // An empty list leaves the progress indicator showing. A later request result or "init"
        // event calls this method again.
        if (voiceList == null || voiceList.size() == 0) {
            progressLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (activity != null) {
            progressLayout.setVisibility(View.GONE);
            // Runs before the adapter is built so that a voice inserted at index 0 is part of the
            // adapter's data and the highlight.
            insertSelectedVoice();
            adapter = new VoiceTemplateAdapter(activity, voiceList, false, selectedPosition);
            listView.setAdapter(adapter);
            // Uptime 0 is already past, so message 0 is handled on the next pass of the main loop,
            // after the adapter is attached.
            handler.sendEmptyMessageAtTime(0, 0);
            hideListIfSingle();
        }
    }

    /**
     * 如果单首歌曲, 设置自动播放
     */
    private void hideListIfSingle() {
        // With the music library hidden and exactly one track, that track is clicked (and so
        // downloaded or selected), the list is hidden and other screens are told to hide their
        // face-list button.
        if (hideMusicLib && voiceList != null && voiceList.size() == 1) {
            listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, listView.getItemIdAtPosition(0));
            listView.setVisibility(View.INVISIBLE);
            EventBus.getDefault().post("HIDE_FACE_LIST_BUTTON");
        }
    }

    /**
     * 滚动到选中项
     */
    public void scrollToSelected() {
        // Rebuilds the adapter first so the inserted selectedVoice and selectedVoiceIndex are
        // current.
        if (selectedVoice == null || voiceList == null || voiceList.size() == 0) return;
        updateVoiceList();

        if (selectedVoiceIndex >= 0) {
            // Assumes each item is 71dp wide. For example, index 3 scrolls to 213dp, converted to
            // pixels.
            listView.scrollTo(selectedVoiceIndex * DensityUtils.dip2px(recordActivity, 71.0F));
            // Visible children are indexed from the first visible position. If the item is not
            // laid out, a fresh detached view from the adapter is passed as the click's view.
            View itemView = listView.getChildAt(selectedVoiceIndex - listView.getFirstVisiblePosition());
            if (itemView == null) {
                itemView = listView.getAdapter().getView(selectedVoiceIndex, null, null);
            }
            listView.performItemClick(itemView, selectedVoiceIndex, listView.getItemIdAtPosition(selectedVoiceIndex));
        }
    }

    /**
     * 插入shuan闪电贴图的配音
     */
    private void insertSlideVoice() {
        // Acts only when the slide config has type 2 and carries a voice model. Removing any
        // same-musicid entry first keeps the track from appearing twice.
        if (MainActivity.slideConfig != null && MainActivity.slideConfig.type == 2 && MainActivity.slideConfig.voiceModel != null) {
            removeExistingMusic();
            voiceList.add(0, MainActivity.slideConfig.voiceModel);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果列表中已经包含配乐
     */
    private int removeExistingMusic() {
        // Matches by musicid rather than by object, removes only the first match and returns its
        // former index, or -1 if none matched.
        for (int i = 0; i < voiceList.size(); i++) {
            VoiceModel vm = voiceList.get(i);
            if (vm.musicid.equals(MainActivity.slideConfig.voiceModel.musicid)) {
                voiceList.remove(i);
                return i;
            }
        }

        return -1;
    }

    /**
     * 添加选中项(默认选中用的)
     */
    private void insertSelectedVoice() {
        // Skips when nothing is selected or when this same voice (by equals) was already inserted,
        // so repeated updateVoiceList calls don't insert duplicates.
        if (selectedVoice == null || (insertedVoice != null && insertedVoice.equals(selectedVoice))) return;
        if (voiceList.contains(selectedVoice)) {
            // A voice already in the list is not moved; only its index is recorded and its
            // use-changed flag cleared.
            selectedVoiceIndex = voiceList.indexOf(selectedVoice);
            VoiceModel voiceModel = voiceList.get(selectedVoiceIndex);
            voiceModel.isVoiceUseChanged = 0;
        } else {
            //避免多次插入
            if (insertedVoice != null) {
                // Relies on the previously inserted voice still being at index 0 and replaces it
                // there.
                voiceList.remove(0);
            }
            selectedVoice.isVoiceUseChanged = 0;
            voiceList.add(0, selectedVoice);
            insertedVoice = selectedVoice;
            selectedVoiceIndex = 0;

        }
        // Any preview is stopped and the first item marked not playing, so the list never shows a
        // stale playing state after the insertion.
        SoundInkPlayer.getInstance().stop();
        voiceList.get(0).setPlaying(false);
        voiceInserted = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive while the activity is finishing are ignored.
        if (getActivity() == null || getActivity().isFinishing()) return;
        onVoiceItemClick(true, view, position, id);
    }

    /**
     * 列表被点击
     */
    private void onVoiceItemClick(boolean realClick, View view, int position, long id) {
        hasLoaded = true;
        if (voiceList == null || voiceList.size() == 0 || voiceList.size() <= position) return;
        // This musicid marks the synthetic entry that onRequestResult appends. Tapping it opens
        // the event music library with the host's event id, topic id and topic name instead of
        // selecting a track.
        if (voiceList.get(position).musicid.equals("0X1001")) {
            Intent intent = new Intent(getActivity(), EventMusicLibActivity.class);
            intent.putExtra("eventid", ((MediaRecorderActivity) getActivity()).eventId);
            intent.putExtra("topicid", ((MediaRecorderActivity) getActivity()).topicId);
            intent.putExtra("APP_AWAKE_RECORD_TOPIC", ((MediaRecorderActivity) getActivity()).topicName);
            getActivity().startActivity(intent);
            return;
        }
        VoiceModel voiceModel = voiceList.get(position);
        syncPlayingState(voiceModel);
        voiceModel.checkMVToggleState = 1;
        // Posting with checkMVToggleState 1 tells other subscribers about the tap. This class's
        // VoiceModel subscriber reacts only to state 3, so the post does not trigger another click
        // here.
        EventBus.getDefault().post(voiceModel);

        // The filter download runs on its own whenever the item names filters that are not yet
        // stored. It does not block the audio branch below.
        if (voiceList.get(position).getFilters() != null && !"".equals(voiceList.get(position).getFilters())
                && ThemeStorage.themeExists("Downloads", voiceList.get(position).getFiltername(), recordActivity) == false) {
            ViewEntity entity = new ViewEntity();
            entity.setView(view);
            entity.setPosition(position);
            entity.setId(id);
            entity.setRealClick(realClick);
            new FilterDownloadTask(recordActivity, voiceList.get(position).getFilters(), voiceList.get(position).getFiltername(), this, entity).execute();
        }

        if (!VoiceFileUtil.isVoiceFilesReady(voiceList.get(position))) {
            // playState 1 marks a download in progress, so repeated taps during it don't start a
            // second one. onError, onAudioDownloaded and onComplete set it back to 0.
            if (voiceList.get(position).getPlayState() != 1) {
                voiceList.get(position).setPlayState(1);
                ViewEntity entity = new ViewEntity();
                entity.setView(view);
                entity.setPosition(position);
                entity.setId(id);
                entity.setRealClick(realClick);
                // Tracks with video content download video and audio together; other tracks
                // download only the audio file.
                if (VoiceFileUtil.hasVideoContent(voiceList.get(position))) {

                    VideoAndAudioModel model = new VideoAndAudioModel();
                    model.linkurl = voiceList.get(position).videolinkurl;
                    model.musiclinkurl = voiceList.get(position).audio;

                    model.voiceFileName = voiceList.get(position).voiceFileName;
                    model.mediaFileName = voiceList.get(position).videoFileName;
                    new VideoAudioDownloadTask(recordActivity, model, entity, this).execute();

                } else {
                    if (entity != null && entity.getView() != null) {
                        new AudioDownloadTask(recordActivity, voiceList.get(position).getAudio(), voiceList.get(position).getVoiceFileName(), this, entity).execute();
                    }
                }
            }
        } else {

            // Highlight and selection move only for a different position; selectedPosition itself
            // changes further down.
            if (position != selectedPosition) {
                // list选中
                adapter.selectedIndex = position;
                listView.setSelection(position);
                adapter.notifyDataSetChanged();
            }

            // The path is the storage base directory plus a fixed subfolder plus the file name.
            // Video tracks use their video file and others their voice file.
            if (VoiceFileUtil.hasVideoContent(voiceList.get(position))) {
                StorageUtil su = new StorageUtil();
                currentRecordPath = su.getBaseDir() + "xiaokaxiu/" + voiceList.get(position).getVideoFileName();// 视频声音
            } else {
                StorageUtil su = new StorageUtil();
                currentRecordPath = su.getBaseDir() + "xiaokaxiu/" + voiceList.get(position).getVoiceFileName();// 普通声音
            }

            currentVoice = voiceList.get(position);
            // The recording fragment reads the chosen track and its path from these static fields,
            // and "start_record_valid" tells listeners a track is ready.
            LipSyncRecordFragment.currentMusic = currentVoice;
            EventBus.getDefault().post("start_record_valid");
            LipSyncRecordFragment.currentTopic = currentRecordPath;

            // Only real taps toggle the preview. Clicks replayed directly after a download pass
            // false, so they select the track without playing it.
            if (realClick) {
                if (voiceList.get(position).isPlaying()) {
                    voiceList.get(position).setPlaying(false);
                    // Tapping the playing item again stops the shared video controller. Tapping it
                    // once more plays from currentRecordPath and adds the track to the recent
                    // list.
                    if (recordActivity.recorderFragment != null && recordActivity.recorderFragment.resizeListener.videoController != null) {
                        recordActivity.recorderFragment.resizeListener.videoController.stop();
                    }
                } else {
                    voiceList.get(position).setPlaying(true);
                    VoiceModelStore.addRecentVoice(voiceModel);
                    if (recordActivity.recorderFragment != null && recordActivity.recorderFragment.resizeListener.videoController != null) {
                        recordActivity.recorderFragment.resizeListener.videoController.playFrom(currentRecordPath, this, -1, true);
                    }
                    AnalyticsHelper.recordEvent(getActivity(), "IndexPlayMusic", voiceList.get(position).shortTitle);
                }
            }


            // stopPreviousPlayback must run before selectedPosition is overwritten, because it
            // clears the playing flag of the old position. The waveform is always built from the
            // voice file, even for video tracks.
            if (position != selectedPosition || lastRecordPath == null || !lastRecordPath.equals(currentRecordPath)) {
                lastRecordPath = currentRecordPath;
                stopPreviousPlayback();
                selectedPosition = position;
                VoiceFileUtil.saveWaveForm(recordActivity, new StorageUtil().getBaseDir() + "xiaokaxiu/" + voiceList.get(position).getVoiceFileName());
                LipSyncRecordFragment.videoDuration = VoiceFileUtil
                        .getMediaDuration(recordActivity,
                                LipSyncRecordFragment.currentTopic);
            }
        }
    }

    /**
     * 更新并同步播放状态
     */
    private void syncPlayingState(VoiceModel clickedItem) {

        // When a different track was current, its use-changed flag in the list is cleared. When
        // the same track is tapped again, its flags are copied back into the list entry.
        if (clickedItem == null || LipSyncRecordFragment.currentMusic == null || voiceList == null || voiceList.size() == 0) return;
        int index = voiceList.indexOf(LipSyncRecordFragment.currentMusic);
        if (index >= 0 && index <= voiceList.size()) {
            if (!LipSyncRecordFragment.currentMusic.equals(clickedItem)) {
                voiceList.get(index).isVoiceUseChanged = 0;
            } else {
                voiceList.get(index).isVoiceUseChanged = LipSyncRecordFragment.currentMusic.isVoiceUseChanged;
                voiceList.get(index).isPlaying = LipSyncRecordFragment.currentMusic.isPlaying;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes before resetState so no event can touch the list while it is being
        // cleared.
        EventBus.getDefault().unregister(this);
        resetState();
    }

    private void resetState() {
        // With an empty list nothing below runs, so the static selection fields keep their values.
        if (voiceList == null || voiceList.size() == 0) return;

        try {
            if (insertedVoice != null) {
                // Removes the inserted voice by equals wherever it now sits, not necessarily from
                // index 0.
                voiceList.remove(insertedVoice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < voiceList.size(); i++) {
            voiceList.get(i).setPlaying(false);
        }

        insertedVoice = null;
        selectedVoice = null;
        lastRecordPath = null;
        selectedPosition = -1;
        voiceInserted = false;
        selectedVoiceIndex = 0;
        // Runs last; it casts getActivity(), so it needs the host activity to still be attached.
        clearLists();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Passing true detaches the item listener, so list taps do nothing and the library entry stops
     * taking clicks; false restores both.
     */
    public void setListClickable(boolean locked) {
        if (locked) {
            listView.setOnItemClickListener(null);
            voiceLibLayout.setClickable(false);
        } else {
            listView.setOnItemClickListener(this);
            voiceLibLayout.setClickable(true);
        }
    }

    @Override
    public void onError(ViewEntity model) {
        // Callbacks for positions beyond the current list size are dropped, because the list may
        // have changed since the download began.
        if (getActivity() == null || getActivity().isFinishing() || voiceList == null || model.getPosition() >= voiceList.size()) return;
        ProgressBar bar = (ProgressBar) model.getView().findViewById(tv.garvoza.play.R.id.progressBar);
        if (bar != null) {
            bar.setVisibility(View.INVISIBLE);
            // The playState reset and the network-error toast happen only when the item view still
            // has its progress bar.
            if (voiceList != null && voiceList.size() > model.getPosition()) {
                voiceList.get(model.getPosition()).setPlayState(0);
            }
            DarkToastUtil.showToast(recordActivity, "请检查网络并重试");
        }
    }

    @Override
    public void onProgress(final ViewEntity a) {
        // The view update is posted to the main thread, whichever thread the download task reports
        // from.
        recordActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar bar = (ProgressBar) a.getView().findViewById(tv.garvoza.play.R.id.progressBar);
                bar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAudioDownloaded(String path, ViewEntity model) {
        if (getActivity() == null || getActivity().isFinishing() || voiceList == null || model.getPosition() >= voiceList.size()) return;
        ProgressBar bar = (ProgressBar) model.getView().findViewById(tv.garvoza.play.R.id.progressBar);
        bar.setVisibility(View.INVISIBLE);

        // A real tap is replayed through the list, so onItemClick runs again with realClick true
        // and the preview starts. Otherwise the track is only selected.
        if (model.isRealClick()) {
            listView.performItemClick(model.getView(), model.getPosition(), model.getId());
        } else {
            onVoiceItemClick(false, model.getView(), model.getPosition(), model.getId());
        }
        // Set after the replay; the files now exist, so the replay takes the ready branch and does
        // not consult playState.
        voiceList.get(model.getPosition()).setPlayState(0);
    }


    @Override
    public void onStart(ViewEntity model) {
        ProgressBar bar = (ProgressBar) model.getView().findViewById(tv.garvoza.play.R.id.progressBar);
        if (getActivity() != null && !getActivity().isFinishing() && bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCompleted(int what, int position) {
        // The player reports the position whose playback finished, and that item's playing flag is
        // cleared.
        voiceList.get(position).setPlaying(false);
    }


    /**
     * 停止上一个才播放的
     */
    public void stopPreviousPlayback() {
        // Clears the playing flag of the currently selected position; it does nothing while no
        // item is selected.
        if (voiceList != null && selectedPosition != -1) {
            voiceList.get(selectedPosition).setPlaying(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (event.equals("init")) {
            // Only the first "init" builds the list, and a tap made earlier also counts as loaded.
            if (hasLoaded) return;
            hasLoaded = true;
            updateVoiceList();
        }

        if (event.equals("more_check")) { //更多情况下选中重置配音
            // Moves the highlight to index 0 without changing selectedPosition.
            adapter.selectedIndex = 0;
            listView.setSelection(0);
            adapter.notifyDataSetChanged();
        }

        if(event.equals("clear_check")){
            // Clears the highlight, and resetting selectedPosition makes the next tap on any item
            // count as a new selection.
            adapter.selectedIndex = -1;
            adapter.notifyDataSetChanged();
            selectedPosition = -1;
        }

        if (event.equals("slide_music_click")) {
            // Message 0 only inserts when the stored slide id already matches. The direct call
            // covers the case where it doesn't match yet.
            handler.sendEmptyMessage(0);
            if (MainActivity.slideConfig != null && !DataCache.getInstance().getStringOrDefault("slide_id","").equals(StringConvertUtils.valueOf(MainActivity.slideConfig.slideid))) {
                insertSlideVoice();
            }
        }
    }

    /**
     * checkMVToggleState 为 3 时点击列表中对应的配音
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceModel event) {
        // Only checkMVToggleState 3 triggers a click; the state-1 posts from onVoiceItemClick are
        // ignored. The list itself is passed as the view, and the click goes through onItemClick
        // as a real tap.
        if (event != null && event.checkMVToggleState == 3) {
            int index = -1;

            if (voiceList.contains(event)) {
                index = voiceList.indexOf(event);
            }

            if (index >= 0) {
                listView.performItemClick(listView, index, listView.getItemIdAtPosition(index));
            }
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_lib_lay:
                // The origin page stored on MusicLibFragment depends on whether this recording is
                // for an event or topic.
                if (isEventOrTopic) {
                    MusicLibFragment.fromPage = "from_event_record_activity";
                } else {
                    MusicLibFragment.fromPage = "left_menu_click_from_main_fragment";
                }

                Intent intent = new Intent(getActivity(), MusicLibActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in_login, 0);
                AnalyticsHelper.recordEvent(getActivity(), "IndexLibClick", "IndexLibClick");
                break;
        }
    }

    @Override
    public void onDownloadPaused(ViewEntity model) {

    }

    @Override
    public void onDownloadCancelled(ViewEntity model) {

    }

    @Override
    public void onDownloadResumed(ViewEntity model) {

    }


    @Override
    public void onComplete(String path, ViewEntity model) {

    }

    public void onDownloadProgress(ViewEntity model) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Shows the progress bar only while the activity is alive and the item view still holds
        // one.
        ProgressBar bar = (ProgressBar) model.getView().findViewById(tv.garvoza.play.R.id.progressBar);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }


    public void onDownloadFinish(ViewEntity model) {

    }

    public void onDownloadComplete(ViewEntity model) {
        // Re-publishes the finished entity on the EventBus for any subscriber.
        EventBus.getDefault().post(model);
    }

    @Override
    public void onComplete(Object path, ViewEntity model) {
        ProgressBar bar = (ProgressBar) model.getView().findViewById(tv.garvoza.play.R.id.progressBar);
        // Same flow as onAudioDownloaded, but it also requires a progress bar and a non-empty list
        // before replaying the click.
        if (getActivity() != null && !getActivity().isFinishing() && bar != null && voiceList != null && !voiceList.isEmpty() && model.getPosition() < voiceList.size()) {


            bar.setVisibility(View.INVISIBLE);

            if (model.isRealClick()) {
                listView.performItemClick(model.getView(), model.getPosition(), model.getId());
            } else {
                onVoiceItemClick(false, model.getView(), model.getPosition(), model.getId());
            }
            voiceList.get(model.getPosition()).setPlayState(0);
        }
    }

    public void onPlayerStart(int error) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

        // Resizing needs the recorder fragment's video view; without it the callback is ignored.
        if (recordActivity == null || recordActivity.isFinishing() || recordActivity.recorderFragment == null || recordActivity.recorderFragment.resizeListener == null || recordActivity.recorderFragment.resizeListener.videoView == null) {
            return;
        }


        // The raw size is normalized by ResizeOptions before being applied to the video view and
        // stored in videoWidth.
        ResizeOptions rop = ResizeOptions.resetVideoWidthAndHeight(width, height);
        width = rop.width;
        height = rop.height;

        recordActivity.recorderFragment.resizeListener.updateVideoSize(width, height);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        videoWidth = width;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initViews() {
        // The event or topic request is used only when the host reports no music count and has an
        // event or topic id; otherwise the default list is fetched.
        int musicCount = ((MediaRecorderActivity) getActivity()).musicCount;
        final String eventid = ((MediaRecorderActivity) getActivity()).eventId;
        String topicId = ((MediaRecorderActivity) getActivity()).topicId;
        hideMusicLib = ((MediaRecorderActivity) getActivity()).hideMusicLibButton;
        isEventOrTopic = !TextUtils.isEmpty(eventid) || !TextUtils.isEmpty(topicId);

        if (musicCount == 0 && isEventOrTopic == true) {
            fetchEventOrTopicVoices();
        } else {
            fetchDefaultVoices();
        }
        updateVoiceLibVisibility();
    }

    /**
     * 根据是否隐藏音乐库来显示音乐库入口
     */
    private void updateVoiceLibVisibility() {
        if(hideMusicLib){
            voiceLibLayout.setVisibility(View.GONE);
        } else {
            voiceLibLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {

    }

    private void fetchDefaultVoices() {
        Map<String, String> requestMap = new HashMap<String, String>();
        // Requests the first page of 30 tracks; onRequestResult compares the total against the
        // same 30.
        requestMap.put("page", StringConvertUtils.valueOf(1));
        requestMap.put("limit", StringConvertUtils.valueOf(30));
        new IndexMusicRequest().send(this, requestMap).execute();
    }

    /**
     * 获取话题和活动的配音
     */
    private void fetchEventOrTopicVoices() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        String eventid = ((MediaRecorderActivity) getActivity()).eventId;
        String topicid = ((MediaRecorderActivity) getActivity()).topicId;

        // Without an event id or a topic id there is nothing to request, and the list is left
        // untouched.
        if (StringUtils.isEmpty(eventid) && StringUtils.isEmpty(topicid)) return;

        if (voiceList != null) {
            // Emptying the shared list makes the result take the empty-list branch of
            // onRequestResult, so it replaces the list instead of only refreshing the cache.
            voiceList.clear();
        }
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("page", StringConvertUtils.valueOf(1));
        requestMap.put("limit", StringConvertUtils.valueOf(30));
        if (!StringUtils.isEmpty(eventid)) {
            requestMap.put("eventid", StringConvertUtils.valueOf(eventid));
            new EventMusicsRequest().send(this, requestMap).execute();
        }

        // With both ids set, both requests are sent, and the same map object is reused for the
        // second one after topicid is added.
        if (!StringUtils.isEmpty(topicid)) {
            requestMap.put("topicid", StringConvertUtils.valueOf(topicid));
            new TopicMusicsTask().send(this, requestMap).execute();
        }


    }

    @Override
    public void onRequestDone(HttpRequest request) {

    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState result) {
        // Only the three voice-list requests with a payload are handled; empty results leave both
        // the list and the cache unchanged.
        if ((request instanceof IndexMusicRequest
                || request instanceof EventMusicsRequest
                || request instanceof TopicMusicsTask)
                && result.payload != null) {

            List<VoiceModel> requestVoices = (List<VoiceModel>) result.payload;

            if (requestVoices != null && requestVoices.size() != 0) {
                if (isEventOrTopic) { //活动或者话题配音需要判断更多
                    PagedResponse response = (PagedResponse) result.pageInfo;
                    // More tracks exist than one page holds, so an entry with musicid 0X1001 is
                    // appended. For example, a total of 45 gives 30 tracks plus that entry, and
                    // tapping it opens the event music library.
                    if (response != null && response.getTotal() > 30) {
                        VoiceModel voiceModel = new VoiceModel();
                        voiceModel.shortTitle = "\u66f4\u591a";
                        voiceModel.title = "\u66f4\u591a";
                        voiceModel.musicid = "0X1001";
                        requestVoices.add(voiceModel);
                    }
                }

                cachedVoiceList = requestVoices; //缓存主列表数据

                // An empty list takes the new data directly and shows it, scrolling to
                // selectedVoice if one is set. Otherwise refreshCachedList replaces it only under
                // that method's conditions.
                if (voiceList == null || voiceList.size() == 0) {
                    voiceList = cachedVoiceList;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (selectedVoice == null) {
                            updateVoiceList();
                        } else {
                            scrollToSelected();
                        }
                    }
                } else {
                    refreshCachedList();
                }
            }
        }
    }

    /**
     * 恢复缓存列表
     */
    private void restoreCachedList() {
        if (cachedVoiceList == null || cachedVoiceList.size() == 0) return;
        // The cache is adopted only when no voice is selected and the list is empty or nothing was
        // loaded yet, so an active selection is never replaced.
        if (selectedVoice == null && (voiceList == null || voiceList.size() == 0 || !hasLoaded)) {
            voiceList = cachedVoiceList;
        }
    }

    /**
     * 刷新缓存列表
     */
    private void refreshCachedList() {
        if (cachedVoiceList == null || cachedVoiceList.size() == 0) return;
        if (selectedVoice == null && (voiceList == null || voiceList.size() == 0 || !hasLoaded)) {
            // Same conditions as restoreCachedList, but the adapter is rebuilt right away because
            // the view already exists.
            voiceList = cachedVoiceList;
            updateVoiceList();
        }

    }

    /**
     * 清理列表
     */
    private void clearLists() {
        int musicCount = ((MediaRecorderActivity) getActivity()).musicCount;
        String eventId = ((MediaRecorderActivity) getActivity()).eventId;
        String topicId = ((MediaRecorderActivity) getActivity()).topicId;

        // Only event or topic lists are cleared, and only when the host reports no music count. If
        // voiceList is the same object as cachedVoiceList, the cache is emptied too.
        if (musicCount == 0 && !TextUtils.isEmpty(eventId)) {
            if (voiceList != null) {
                voiceList.clear();
            }
        }

        if (musicCount == 0 && !TextUtils.isEmpty(topicId)) {
            if (voiceList != null) {
                voiceList.clear();
            }
        }

    }
}
