/*
 * Shows a paged music list for an event or a topic whose ids come from the fragment arguments.
 * initListeners resets the list and adapter and requests the first page. The load-more listener,
 * set in initData, requests further pages until the item count reaches totalCount. Results arrive
 * in onRequestResult, which appends each network page to the shared voiceModels list and advances
 * nextPage.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.yixia.huangka.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动音乐列表
 */
public class EventMusicLibFragment extends MusicLibBaseFragment {

    private View contentView;
    private LinearLayout loadingLayout;
    /**
     * Load-more stops once voiceModels holds this many items; it stays 0 until the first result
     * arrives.
     */
    private int totalCount;
    private PullAndLoadListView listView;
    private String topicId;
    private String eventId;
    private int nextPage = 2;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_event_music_lib, container, false);

        return contentView;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        listView = (PullAndLoadListView) rootView.findViewById(R.id.event_music_lib_lv);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.pd_loading_ll);
    }

    @Override
    protected void initListeners() {
        eventId = getArguments().getString("eventid");
        topicId = getArguments().getString("topicid");
        // Clearing voiceModels and rebuilding the adapter means a second initListeners call starts
        // the list over instead of appending to stale items.
        voiceModels.clear();
        nextPage = 2;
        initAdapter();
        // Pull-to-refresh is off; the list only grows through load-more.
        listView.setEnablePullToRefresh(false);

        // The first request is for nextPage, which starts at 2 and is reset here whenever the
        // listeners are set up again.
        loadPage(nextPage);
    }


    @Override
    protected void initData() {
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Stop load-more once the list holds at least totalCount items. Otherwise request
                // the page currently held in nextPage.
                if (voiceModels != null && voiceModels.size() >= totalCount) {
                    listView.onLoadMoreComplete();
                    listView.onLoadMoreEnd();
                } else {
                    loadPage(nextPage);
                }
            }
        });
    }

    private void loadPage(int page) {
        nextPage = page;
        // When both ids are set, both requests go out, and each successful result advances nextPage
        // by one.
        if (!TextUtils.isEmpty(topicId) || !TextUtils.isEmpty(eventId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", StringConvertUtils.valueOf(page));
            // The page size is fixed at 20, the same 20 that is subtracted from the total in
            // onRequestResult.
            params.put("limit", StringConvertUtils.valueOf(20));
            if (!TextUtils.isEmpty(eventId)) {
                params.put("eventid", StringConvertUtils.valueOf(eventId));
                new EventMusicsRequest().send(this, params).execute();
            }
            if (!TextUtils.isEmpty(topicId)) {
                params.put("topicid", StringConvertUtils.valueOf(topicId));
                new TopicMusicsTask().send(this, params).execute();
            }
        }
    }

    /**
     * Every result hides the loading layout and ends the load-more spinner, failures included.
     * Only network-mode results from the two music requests with a non-null payload add rows.
     */
    @Override
    public void onRequestResult(HttpRequest task, RequestState state) {
        super.onRequestResult(task, state);
        loadingLayout.setVisibility(View.GONE);
        listView.onLoadMoreComplete();
        if (state.isNetworkMode()) {
            if (task instanceof EventMusicsRequest || task instanceof TopicMusicsTask) {
                if (state.payload != null) {
                    List list = (List) state.payload;
                    if (list != null) {
                        PagedResponse resp = (PagedResponse) state.pageInfo;
                        // For a reported total of 65, totalCount becomes 45, so load-more stops
                        // once 45 or more items are listed.
                        totalCount = resp.getTotal() - 20;
                        // nextPage advances only when a non-null list arrives, so a failed page is
                        // requested again on the next load-more.
                        ++nextPage;
                        voiceModels.addAll(list);
                        listAdapter.notifyDataSetChanged();

                    }
                }
            }
        }
    }

    /**
     * Nothing is done here; all result handling is in onRequestResult.
     */
    @Override
    public void onRequestDone(HttpRequest task) {

    }

    /**
     * Binds a fresh VoiceListAdapter over voiceModels and stores it in listAdapter, so the base
     * fragment's collect sync and reset reach it.
     */
    private void initAdapter() {
        listAdapter = new VoiceListAdapter(activity, voiceModels, 1006);
        listView.setAdapter(listAdapter);
    }

}
