/*
 * Lets the user view and delete locally cached voices. onResume loads the recent-voice list from
 * VoiceModelStore on a background thread and shows it through a SelectableVoiceListAdapter. The
 * delete button switches to edit mode, where checkedMap records a selected flag per list position.
 * Deleting collects the checked models, hands them to CommonUtils.deleteVoiceModelFiles, and
 * counts the callbacks to drive a progress dialog; finishDelete then clears the selection and
 * saves the remaining list under the same key. onCountChanged keeps selectedCount, selectAllText's
 * tag and the delete label in step.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicLibCacheFragment extends MusicLibBaseFragment implements
        SelectableVoiceListAdapter.SelectCountListener, VoiceModelStore.VoiceModelCallback {

    private PullAndLoadListView listView;
    private LinearLayout tipsLayout;
    private LinearLayout selectLayout;
    private TextView noDataText;
    private ImageView tipsCloseButton;
    private LinearLayout noDataLayout;
    private ImageButton backButton;
    private TextView cancelText;
    private ImageButton deleteButton;
    private TextView titleText;
    private TextView deleteText;
    private TextView selectAllText;
    /**
     * True only while at least one item is selected; the delete text ignores clicks otherwise.
     */
    private boolean canDelete = false;
    private int selectedCount;
    /**
     * Progress of the current deletion run: deletedCount counts callbacks and pendingDeleteCount
     * counts the models handed over. finishDelete resets both to 0.
     */
    private int deletedCount;
    private int pendingDeleteCount;
    /**
     * Maps a list position to a selected flag and is shared with the adapter through
     * setSelectedStates. Positions go stale once items are removed, which is why finishDelete
     * clears it.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    /**
     * The checked positions captured when deletion starts; removeDeletedVoice counts progress only
     * while this holds entries.
     */
    private ArrayList<Integer> selectedPositions;
    private ClearCacheDialog progressDialog;
    private LinearLayout loadingLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_lib_cache, container, false);
    }

    @Override
    protected void initTopBar() {
        listView = (PullAndLoadListView) rootView.findViewById(R.id.music_lib_listView);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_pull_noData_lay);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_cache_tips_layout);
        selectLayout = (LinearLayout) rootView.findViewById(R.id.music_lib_cache_select_lay);
        noDataText = (TextView) rootView.findViewById(R.id.music_lib_pull_noData_txt);
        tipsCloseButton = (ImageView) rootView.findViewById(R.id.music_lib_cache_tips_close);

        backButton = (ImageButton) rootView.findViewById(R.id.bt_left_back);
        cancelText = (TextView) rootView.findViewById(R.id.btn_right_cancel_txt);
        deleteButton = (ImageButton) rootView.findViewById(R.id.bt_right_delete);
        titleText = (TextView) rootView.findViewById(R.id.title_music_lib);
        deleteText = (TextView) rootView.findViewById(R.id.cache_delete_txt);
        selectAllText = (TextView) rootView.findViewById(R.id.cache_all_select_txt);
        // Tag 0 means the next click selects all, and tag 1 means it deselects all;
        // updateSelectAllText always sets tag and label together.
        selectAllText.setTag(0);
        listView.setEnablePullToRefresh(false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.pd_loading_ll);
        // The loading layout serves as the empty view until loadCachedVoices finishes and swaps in
        // the no-data layout.
        listView.setEmptyView(loadingLayout);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // A stored "1" means the tips were closed before, so they stay hidden.
        if ("1".equals(DataCache.getInstance().getStringOrDefault(
                "clicked_cache_tips", "0"))) {
            tipsLayout.setVisibility(View.GONE);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
        }
        backButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.music_lib_cache_title));
        noDataText.setText(getResources().getString(R.string.music_lib_cache_none));

        if (voiceModels == null) {
            voiceModels = new ArrayList<VoiceModel>();
        }
        // Stored as favoriteAdapter, so the base fragment's onPause reset calls stopAll on it and
        // its collect sync can refresh it.
        favoriteAdapter = new SelectableVoiceListAdapter(activity, voiceModels,
                1001);
        listView.setAdapter(favoriteAdapter);
        favoriteAdapter.setCountListener(this);
        favoriteAdapter.setSelectedStates(checkedMap);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        tipsCloseButton.setOnClickListener(this);

        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // The whole list is loaded at once, so load-more has nothing to fetch and only
                // ends the spinner.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_lib_cache_tips_close:
                DataCache.getInstance().putString("clicked_cache_tips", "1");
                tipsLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_left_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.btn_right_cancel_txt:
                deselectAll();
                setEditMode(false);
                break;
            case R.id.bt_right_delete:
                setEditMode(true);
                break;
            case R.id.cache_all_select_txt:
                // Reading the tag instead of the label text decides between selecting and
                // deselecting all.
                int status = (Integer) selectAllText.getTag();
                if (status == 0) {
                    selectAll();
                    // onCountChanged refreshes the delete label and enables deletion for the new
                    // count.
                    onCountChanged(selectedCount);
                    updateSelectAllText(false);
                } else {
                    deselectAll();
                    onCountChanged(selectedCount);
                    updateSelectAllText(true);
                }
                break;
            case R.id.cache_delete_txt:
                if (canDelete) {
                    deleteSelected();
                }
                break;
        }
    }


    /**
     * Reads the stored recent-voice list on a new thread, then posts the UI update through the
     * inherited handler after 100 ms. This runs on every onResume, and each run replaces the list
     * instead of appending to it.
     */
    private void loadCachedVoices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List recentVoices = VoiceModelStore.loadVoices("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        listView.setEmptyView(noDataLayout);
                        if (recentVoices != null && recentVoices.size() > 0) {
                            for (int i = 0; i < recentVoices.size(); i++) {
                                VoiceModel vm = (VoiceModel) recentVoices.get(i);
                                if (vm != null) {
                                    // Restored models are flagged as cached, not playing, not hot
                                    // and item type 0, whatever state they were saved in.
                                    vm.setHotVoice(false);
                                    vm.setPlaying(false);
                                    vm.setItemType(0);
                                    vm.setCache(true);
                                }
                            }
                            voiceModels.clear();
                            voiceModels.addAll(recentVoices);
                            if (favoriteAdapter != null) {
                                favoriteAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // With nothing cached there is nothing to delete, so the delete button
                            // is hidden.
                            deleteButton.setVisibility(View.GONE);
                        }
                    }
                }, 100);
            }
        }).start();
    }


    /**
     * Edit mode swaps the delete button for the cancel text and shows the select bar, and
     * favoriteAdapter.setAllSelected gets the same flag. The delete button is hidden whenever the
     * list is empty, even when leaving edit mode. The label is then refreshed from selectedCount.
     */
    private void setEditMode(boolean canDelete) {
        if (canDelete) {
            deleteButton.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
            favoriteAdapter.setAllSelected(true);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
            favoriteAdapter.setAllSelected(false);
        }
        if (voiceModels != null && voiceModels.size() == 0) {
            deleteButton.setVisibility(View.GONE);
        }
        onCountChanged(selectedCount);
    }

    /**
     * Marks positions 0 to size-1 as checked and sets selectedCount to the list size; callers then
     * run onCountChanged to update the labels.
     */
    private void selectAll() {
        if (voiceModels != null) {
            for (int i = 0; i < voiceModels.size(); i++) {
                checkedMap.put(i, true);
            }
            selectAllText.setText(R.string.music_lib_cache_cancel_all_select);
            selectedCount = voiceModels.size();
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every position, zeroes selectedCount and clears any positions captured by an
     * earlier delete.
     */
    private void deselectAll() {
        if (voiceModels != null) {
            for (int i = 0; i < voiceModels.size(); i++) {
                checkedMap.put(i, false);
            }
            selectedCount = 0;
            if (selectedPositions != null && selectedPositions.size() > 0) {
                selectedPositions.clear();
            }
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCountChanged(int count) {
        selectedCount = count;
        if (count > 0) {
            canDelete = true;
            deleteText.setTextColor(Color.parseColor("#FFB71B"));
            deleteText.setText(getString(R.string.music_lib_cache_delete_num, selectedCount));
        } else {
            deleteText.setText(R.string.music_lib_cache_delete);
            deleteText.setTextColor(Color.parseColor("#7B7B8B"));
            canDelete = false;
        }
        if (voiceModels != null) {
            int length = voiceModels.size();
            if (count < length) {
                updateSelectAllText(true);
            } else if (count == length && length > 0) {
                updateSelectAllText(false);
            }
        }
    }

    private void updateSelectAllText(boolean isSelect) {
        if (isSelect) {
            selectAllText.setTag(0);
            selectAllText.setText(R.string.music_lib_cache_all_select);
        } else {
            selectAllText.setTag(1);
            selectAllText.setText(R.string.music_lib_cache_cancel_all_select);
        }
    }

    /**
     * Returns false when the activity is null or finishing, and in that case also sets the stored
     * dialog to null.
     */
    private boolean showProgressDialog(Activity activity, String msg, int progress) {
        progressDialog = getOrCreateDialog(activity, msg, progress);
        if (progressDialog == null) {
            return false;
        }
        progressDialog.show();
        return true;
    }

    /**
     * Reuses the one stored dialog, creating it only the first time, and pushes the message and
     * progress to it on every call.
     */
    private ClearCacheDialog getOrCreateDialog(Activity activity, String msg, int progress) {
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = ClearCacheDialog
                        .showCancelableProgress(activity, msg, true);
            }
            progressDialog.updateProgress(activity, msg, progress);
            return progressDialog;
        }
        return null;
    }

    private void dismissProgressDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog at 0, then gathers the models at checked positions and passes them to
     * CommonUtils.deleteVoiceModelFiles with this class as the callback.
     */
    private void deleteSelected() {
        if (getActivity() != null) {
            showProgressDialog(getActivity(),
                    getString(R.string.music_lib_cache_clear_dialog), 0);
        }
        selectedPositions = MapKeyFinder.getKeysByValue(checkedMap, true);
        if (selectedPositions != null && selectedPositions.size() > 0 && voiceModels != null) {
            List<VoiceModel> needToDelete = new ArrayList<>();
            int length = voiceModels.size();
            int positionSize = selectedPositions.size();
            for (int i = 0; i < positionSize; i++) {

                // Null positions and positions at or past the list end are skipped, so a stale
                // checkedMap cannot index out of range.
                if (selectedPositions.get(i) != null && selectedPositions.get(i) < length) {
                    needToDelete.add(voiceModels.get(selectedPositions.get(i)));
                }
            }
            if (needToDelete.size() > 0) {
                pendingDeleteCount = needToDelete.size();
                CommonUtils.deleteVoiceModelFiles(Environment.getExternalStorageDirectory()
                        + "/xiaokaxiu", needToDelete, this);
            } else {
                // All checked positions were out of range; finishDelete still clears the
                // selection.
                finishDelete();
            }
        } else {
            // Nothing was checked, so only the dialog is closed.
            dismissProgressDialog();
        }
    }

    /**
     * Both callbacks are handled alike, and both are ignored once the fragment has no activity, so
     * a detached fragment neither edits the list nor counts progress.
     */
    @Override
    public void onVoiceModelSelected(VoiceModel voiceModel) {
        if (getActivity() != null) {
            removeDeletedVoice(voiceModel);
        }

    }

    @Override
    public void onVoiceModelChanged(int position, VoiceModel voiceModel) {
        if (getActivity() != null) {
            removeDeletedVoice(voiceModel);
        }
    }

    /**
     * Removes the reported model from the shared list and refreshes the adapter, then advances the
     * progress count.
     */
    private void removeDeletedVoice(VoiceModel voiceModel) {
        if (favoriteAdapter != null && voiceModels != null && voiceModel != null) {
            if (voiceModels.contains(voiceModel)) {
                voiceModels.remove(voiceModel);
                favoriteAdapter.notifyDataSetChanged();
            }
        }
        if (selectedPositions != null && selectedPositions.size() > 0) {
            deletedCount++;
            // Integer division: with 5 to delete, the callbacks give 0 until the fifth, which gives
            // 1. So finishDelete runs once, after every requested deletion has reported back.
            int percentage = deletedCount / pendingDeleteCount;
            getOrCreateDialog(getActivity(),
                    getString(R.string.music_lib_cache_clear_dialog), percentage * 100);
            if (percentage == 1) {
                finishDelete();
            }
        }
    }

    /**
     * Resets the selection and counters at once. After 400 ms on a new Handler it leaves edit mode
     * if the list emptied, refreshes the labels, closes the dialog and shows a success toast. It
     * returns early if either selection collection is null.
     */
    private void finishDelete() {
        if (checkedMap == null || selectedPositions == null) {
            return;
        }
        checkedMap.clear();
        selectedPositions.clear();
        selectedCount = 0;
        deletedCount = 0;
        pendingDeleteCount = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (voiceModels != null && voiceModels.size() == 0) {
                    setEditMode(false);
                }
                onCountChanged(selectedCount);
                updateSelectAllText(true);
                dismissProgressDialog();
                DarkToastUtil.showToastRes(activity,
                        R.string.music_lib_cache_clear_dialog_success);
            }
        }, 400);
        // Saving runs right away, before the delayed UI step, and writes the remaining list under
        // the key loadCachedVoices reads.
        saveRecentVoices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the shown list with the stored one.
        loadCachedVoices();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from staying up once the screen is no longer in
        // front.
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void saveRecentVoices() {
        if (voiceModels != null) {
            VoiceModelStore.saveVoices(voiceModels, "KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
        }
    }

}
