/*
 * Holds the voice list and adapters shared by music library fragments and keeps their collect
 * state in step with EventBus events. A "music_collection" VoiceModelEvent copies the new collect
 * flag into the album items, into the shared voiceModels list, and into each adapter that exists.
 * A "music_lib_voice_state_reset" string, like onPause, resets every adapter that exists.
 * Subclasses build only the adapters they use, and each step skips adapters that are null. The bus
 * registration lasts from onCreate to onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.eventbus.VoiceModelEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音乐库基类，实现Adapter的数据同步
 */
public class MusicLibBaseFragment extends BaseLoadMoreFragment {


    /**
     * One list shared by every adapter a subclass builds over it; the sync methods find entries
     * through indexOf, so matching uses VoiceModel.equals.
     */
    protected List<VoiceModel> voiceModels = new ArrayList<>();
    protected VoiceListAdapter historyAdapter;
    protected VoiceListAdapter listAdapter;
    protected SelectableVoiceListAdapter favoriteAdapter;
    protected MusicLibRecVoiceViewProvider albumAdapter;
    protected MusicLibAdapter cacheAdapter;
    protected MusicLibRecommendAdapter hotAdapter;
    /**
     * Only read by updateItemCollect, which skips entries that are not VoiceModel.
     */
    protected List<Item> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy, so both event handlers below stay active only
        // between onCreate and onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Subclasses supply the layout; this base returns no view.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onPause() {
        super.onPause();
        resetAllAdapters();
    }

    /**
     * Unregistering here and stopping the SoundInkPlayer instance means playback started from this
     * screen ends when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SoundInkPlayer.getInstance().stop();
    }

    /**
     * The album items are updated first, then the shared list and its adapters; each step returns
     * early when its adapter is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceModelEvent event) {
        if (event != null
                && event.getEventbusEvent() != null
                && event.getEventbusEvent().equals("music_collection")
                && event.getVoiceModel() != null) {
            updateItemCollect(event.getVoiceModel());
            refreshListAdapter(event.getVoiceModel());
            updateCollectState(event.getVoiceModel());
            refreshFavoriteList(event.getVoiceModel());
            refreshCacheList(event.getVoiceModel());
            refreshHotList(event.getVoiceModel());
        }
    }

    /**
     * Only this exact string triggers a reset; any other string posted on the bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (event != null && event.equals("music_lib_voice_state_reset")) {
            resetAllAdapters();
        }
    }

    private void refreshFavoriteList(VoiceModel voiceModel) {
        if (favoriteAdapter != null) {
            // 同步VoiceModel的收藏属性
            boolean syncCollectState = syncCollectState(voiceModels, voiceModel);
            if (syncCollectState) {
                favoriteAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshCacheList(VoiceModel voiceModel) {
        if (cacheAdapter != null) {
            boolean syncCollectState = syncCollectState(voiceModels, voiceModel);
            if (syncCollectState) {
                cacheAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps voiceModels as the collected list. A model marked collected is added at the front as a
     * clone if it is absent; otherwise it is removed. If cloning fails, the original is added with
     * playing cleared. historyAdapter is notified even when nothing changed.
     */
    private void updateCollectState(VoiceModel voiceModel) {
        if (historyAdapter != null && voiceModel != null && voiceModels != null) {
            int index = voiceModels.indexOf(voiceModel);
            if (voiceModel.getIsCollect() == 1) {
                if (index < 0) {
                    try {
                        voiceModels.add(0, voiceModel.clone());
                    } catch (CloneNotSupportedException e) {
                        voiceModel.setPlaying(false);
                        voiceModels.add(0, voiceModel);
                        e.printStackTrace();
                    }
                }
            } else {
                if (index >= 0) {
                    voiceModels.remove(index);
                }
            }
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void refreshListAdapter(VoiceModel voiceModel) {
        if (listAdapter != null) {
            boolean syncCollectState = syncCollectState(voiceModels, voiceModel);
            if (syncCollectState) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshHotList(VoiceModel voiceModel) {
        if (hotAdapter != null) {
            boolean syncCollectState = syncCollectState(voiceModels, voiceModel);
            if (syncCollectState) {
                hotAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies the event model's collect flag onto the matching list entry and returns true only if
     * the flag differed, so callers notify their adapter only on a real change. An entry not in
     * the list, or a null argument, gives false.
     */
    private boolean syncCollectState(List<VoiceModel> voiceModels, VoiceModel voiceModel) {
        boolean state = false;
        if (voiceModel != null && voiceModels != null) {
            int index = voiceModels.indexOf(voiceModel);
            if (index >= 0) {
                int isCollect = voiceModels.get(index).getIsCollect();
                int select = voiceModel.getIsCollect();
                if (isCollect != select) {
                    voiceModels.get(index).setIsCollect(select);
                    state = true;
                }
            }
        }
        return state;
    }

    /**
     * Stops at the first equal VoiceModel in items and notifies albumAdapter only if its flag
     * changed. For example, a stored 0 and an event value of 1 sets 1 and refreshes the adapter.
     */
    private void updateItemCollect(VoiceModel model) {
        if (items != null && albumAdapter != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && items.get(i) instanceof VoiceModel && items.get(i).equals(model)) {
                    if (((VoiceModel) items.get(i)).getIsCollect() != model.getIsCollect()) {
                        ((VoiceModel) items.get(i)).setIsCollect(model.getIsCollect());
                        albumAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    protected void refreshFavorite() {
        if (favoriteAdapter != null) {
            favoriteAdapter.stopAll();
        }
    }

    protected void refreshAlbum() {
        if (albumAdapter != null) {
            albumAdapter.reset();
        }
    }

    protected void refreshList() {
        if (listAdapter != null) {
            listAdapter.stopAll();
        }
    }

    protected void refreshHistory() {
        if (historyAdapter != null) {
            historyAdapter.stopAll();
        }
    }

    protected void refreshCache() {
        if (cacheAdapter != null) {
            cacheAdapter.releaseAll();
        }
    }

    private void refreshHotAdapter() {
        if (hotAdapter != null) {
            hotAdapter.releaseAll();
        }
    }

    /**
     * Calls stopAll on the favorite, list and history adapters, reset on the album provider, and
     * releaseAll on the cache and hot adapters. It runs from onPause and from the reset string
     * event, and skips any adapter a subclass did not build.
     */
    private void resetAllAdapters() {
        refreshFavorite();
        refreshAlbum();
        refreshList();
        refreshHistory();
        refreshCache();
        refreshHotAdapter();
    }

}
