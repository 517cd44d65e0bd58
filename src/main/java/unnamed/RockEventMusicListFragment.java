/*
 * Shows a paged list of voices for an event id or a topic id, which must be set before
 * initListeners runs; with neither, the host activity is finished. refreshHot creates a fresh
 * adapter over a cleared voiceModels, and resetAdapters sends the request for nextPage. Results
 * arrive in onRequestResult, which clears the loading flag, replaces or appends rows, updates
 * totalPages from the page info and advances nextPage. Load-more and the failure view's retry both
 * go through resetAdapters.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.costum.android.widget.PullAndLoadListView;
import com.yixia.huangka.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RockEventMusicListFragment extends MusicLibBaseFragment{

    private View fragmentView;
    private PullAndLoadListView listView;
    private String eventId;
    private String topicId;
    /**
     * True from sending a request until a result arrives; resetAdapters returns early while it is
     * set.
     */
    private boolean loading;
    private int nextPage = 1;
    private int totalPages = 1;
    private EventMusicsRequest eventTask;
    private TopicMusicsTask topicTask;
    private LinearLayout loadingLayout;
    private LinearLayout failLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_event_music_lib, container, false);
        return fragmentView;
    }

    @Override
    protected void initTopBar() {
        listView = (PullAndLoadListView) rootView.findViewById(R.id.event_music_lib_lv);
        loadingLayout = (LinearLayout)rootView.findViewById(R.id.pd_loading_ll);
        failLayout = (LinearLayout)rootView.findViewById(R.id.music_list_load_failed_lay);
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setEnablePullToRefresh(false);
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    protected void initData() {
        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Requests more only while pages remain: with totalPages 2 and nextPage 3, the
                // footer closes without a request.
                if(totalPages>=nextPage){
                    resetAdapters();
                }else{
                        listView.onLoadMoreComplete();
                }
            }
        });

        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over from page 1 and shows the spinner again.
                nextPage = 1;
                failLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                resetAdapters();
            }
        });
    }

    @Override
    protected void initListeners() {
        // The adapter must exist before the first result calls notifyDataSetChanged on it.
        refreshHot();
        resetAdapters();
    }

    private void refreshHot() {
        if (voiceModels == null) {
            voiceModels = new ArrayList<>();
        } else {
            voiceModels.clear();
        }

        listAdapter = new VoiceListAdapter(activity, voiceModels, 1007);
        listView.setAdapter(listAdapter);
    }

    private void resetAdapters() {
        if (loading) {
            return;
        }

        if(CommonStringUtils.isEmpty(eventId) && CommonStringUtils.isEmpty(topicId)){
            loadingLayout.setVisibility(View.GONE);
            if(getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        loading = true;
        Map params = new HashMap<String, String>();
        params.put("page", StringConvertUtils.valueOf(nextPage));
        params.put("limit", StringConvertUtils.valueOf(20));
        // With both ids set, two requests go out on one shared map, so the topic request also
        // carries eventid; the first result to return clears loading.
        if (CommonStringUtils.isNotEmpty(eventId)) {
            params.put("eventid", eventId);
            eventTask = new EventMusicsRequest();
            eventTask.send(this, params).execute();
        }
        if (CommonStringUtils.isNotEmpty(topicId)) {
            params.put("topicid", topicId);
            topicTask = new TopicMusicsTask();
            topicTask.send(this, params).execute();
        }
    }

    @Override
    public void onRequestDone(HttpRequest task) {

    }

    @Override
    public void onRequestResult(HttpRequest task, RequestState state) {
        loading = false;
        loadingLayout.setVisibility(View.GONE);
        listView.onLoadMoreComplete();
        if (!state.isStorageMode()) {
            state.openLocation(activity);
            // A failed first-page request with no rows shown swaps the list for the error view.
            if (task.isFirstPage() && (voiceModels == null || voiceModels.size() == 0)) {
                listView.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        } else {
            List list = (List) state.payload;
            PagedResponse listener = (PagedResponse) state.pageInfo;

            if(listener != null) {
                // The page count rounds up: a total of 41 with limit 20 gives 3. Without page
                // info, the old value stays.
                totalPages = (int) Math.ceil(listener.getTotal() * 1.0 / listener.getLimit() * 1.0);
            }


            // An empty first page shows the error view but still runs the steps below.
            if ((list == null || list.size() == 0) && task.isFirstPage()) {
                listView.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }

            if (task.isFirstPage()){
                // Calls stopAll on the adapter before the first page's rows replace the old ones.
                listAdapter.stopAll();
                voiceModels.clear();
            }
            if (list != null) {
                voiceModels.addAll(list);
            }
            listAdapter.notifyDataSetChanged();
            // Advances after every storage-mode result, even an empty one.
            nextPage++;

        }


    }
    @Override
    public void onDestroyView() {
        if (eventTask != null)
            eventTask.cancelRequest();
        if (topicTask != null)
            topicTask.cancelRequest();
        // Clears ShakeMusicLibFragment's static sourceTag when this view goes away.
        ShakeMusicLibFragment.sourceTag = "";
        super.onDestroyView();
    }
}
