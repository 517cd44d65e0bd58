/*
 * Runs the member search inside AddFriendsFragment, switching one layout among three panels:
 * stored search history, keyword tips and paged results. The parent drives it through
 * requestTipsFor, submitSearch, showInitialState and cancelRequests, and tip and search results
 * come back through onRequestResult. A pick from the tips or history list goes to the parent
 * through MemberSelectListener, then a first-page search runs. search, the load-more listener and
 * the result handling share page, currentKeyword and totalCount, and a new request cancels the
 * pending one of its kind.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.login.PersonalHomepageActivity;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.SearchMemberHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加好友-搜索用户
 */
public class SearchMemberFragment extends BaseTopBarFragment {

    /**
     * Replaced by each successful tip payload, which is why updateTipsList builds a new adapter
     * instead of notifying the old one.
     */
    private List<MemberModel> tipsMembers = new ArrayList<MemberModel>();
    /**
     * Replaced by a new list on a first-page result and appended to on later pages.
     */
    private List<MemberModel> resultMembers = new ArrayList<MemberModel>();
    /**
     * Reloaded from the database by loadHistory; the history list view shows a separate list of
     * names built from it.
     */
    private List<SearchMemberHistoryModel> historyItems = new ArrayList<SearchMemberHistoryModel>();
    private RelativeLayout userLayout;
    private RelativeLayout resultLayout;
    /** 提示列表 */
    private ListView tipsListView;
    /** 搜索历史列表 */
    private ListView historyListView;
    /** 搜索结果列表 */
    private LoadMoreListView resultListView;
    private TextView resultCountText;
    /** 搜索历史适配器 */
    private SearchHistoryAdapter historyAdapter;
    private MemberListAdapter tipsAdapter;
    private MemberListAdapter resultAdapter;
    /**
     * Kept so that a newer tips request or a search can cancel a pending one.
     */
    private SearchMemberTipsRequest searchTask;
    private SearchMemberRequest searchPageTask;
    private MemberSelectListener selectListener;

    private String currentKeyword;
    /**
     * Last page requested. New searches and resetLists reset it to 1, load-more raises it, and a
     * failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Total number of matches from the last successful search; load-more compares it with
     * resultMembers.size() to decide whether more pages exist.
     */
    private int totalCount;
    private View historyFooter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_friends_child, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        this.tipsListView = (ListView) rootView.findViewById(R.id.search_member_tips_lv);
        this.historyListView = (ListView) rootView.findViewById(R.id.search_member_history_lv);
        this.historyFooter = LayoutInflater.from(activity).inflate(
                R.layout.search_history_footer, null, false);
        // The footer is added before loadHistory sets the adapter, as older ListView versions
        // require.
        this.historyListView.addFooterView(historyFooter);
        this.resultListView = (LoadMoreListView) rootView.findViewById(android.R.id.list);
        this.userLayout = (RelativeLayout) rootView.findViewById(R.id.search_user_lay);
        this.userLayout.setVisibility(View.VISIBLE);
        this.resultLayout = (RelativeLayout) rootView.findViewById(R.id.search_result_lay);
        this.resultCountText = (TextView) rootView.findViewById(R.id.search_result_number_txt);
        // The parent fragment must implement MemberSelectListener or this cast throws. With no
        // parent the listener is null, and tip and history clicks do nothing.
        this.selectListener = (MemberSelectListener) getParentFragment();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        showInitialState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * 根据关键字请求tips
     * 
     * @param key
     *            关键字
     */
    public void requestTipsFor(String key) {
        requestTips(key);
    }

    /**
     * 进行搜索，重置页码，默认从第一页开始
     * 
     * @param key
     *            关键字
     */
    public void submitSearch(String key) {
        // pageIndex传1代表从第一页开始
        search(key, 1);
    }

    /**
     * 显示初始状态
     */
    public void showInitialState() {
        // Shows history, cancels pending requests, empties tips and results, then reloads history
        // from the database.
        showPanel(0);
        resetLists();
        loadHistory();
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
    }

    @Override
    protected void initListeners() {
        tipsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // size() > position keeps the index inside tipsMembers. The member goes to the
                // parent first, whose setText starts a tip request that the search below then
                // cancels.
                if (selectListener != null && tipsMembers != null && tipsMembers.size() > position) {
                    selectListener.onMemberSelected(tipsMembers.get(position));
                    // 进行搜索，重置页码，默认从第一页开始
                    search(tipsMembers.get(position).nickname, 1);
                }
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // History rows carry only a member id and the search name, so a MemberModel is
                // built from those two. The size check also excludes the footer, which sits at
                // position size().
                if (selectListener != null && historyItems != null && historyItems.size() > position) {
                    MemberModel member = new MemberModel();
                    member.setMemberid(historyItems.get(position).getMemberid());
                    member.setNickname(historyItems.get(position).getSearchName());
                    selectListener.onMemberSelected(member);
                    search(historyItems.get(position).getSearchName(),1);
                }
            }
        });

        historyFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes every stored history entry; the reload then finds none and hides this
                // footer.
                historyItems.clear();
                DataBaseCenter.getSharedInstance().getSearchMemberHistoryMgr().deleteAll();
                loadHistory();
            }
        });

        // 搜索结果列表点击事件
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (resultMembers != null && resultMembers.size() > position) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),0);
                    }
                    // Only members with a positive id open the homepage, which receives the id,
                    // avatar and nickname as string extras.
                    if (resultMembers.get(position).getMemberid() > 0) {
                        Intent intent = new Intent(activity, PersonalHomepageActivity.class);
                        intent.putExtra("memberid", StringConvertUtils.valueOf(resultMembers.get(position)
                                .getMemberid()));
                        intent.putExtra("memberavatar", StringConvertUtils.valueOf(resultMembers.get(position)
                                .getAvatar()));
                        intent.putExtra("membernickname", StringConvertUtils.valueOf(resultMembers.get(position)
                                .getNickname()));
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
                    }
                }
            }
        });

        // 初始化分页
        resultListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // With total 45 and limit 20, pages 1 to 3 bring 20, 40 and 45 members, and the
                // next load-more call only closes the footer.
                if (totalCount <= resultMembers.size()) {
                    resultListView.onLoadMoreComplete();
                } else {
                    // 加载更多
                    page++;
                    // page is raised before the request; if that page fails, onRequestResult
                    // lowers it again so the next load-more asks for the same page.
                    search(currentKeyword, page);
                }
            }
        });
    }

    private void updateTipsList() {
        // A new adapter is needed because tipsMembers may now be a different list object;
        // setKeyword hands it the current keyword.
        tipsAdapter = new MemberListAdapter(activity, tipsMembers);
        tipsListView.setAdapter(tipsAdapter);
        tipsAdapter.setKeyword(currentKeyword);
    }

    private void updateResultList() {
        resultAdapter = new MemberListAdapter(activity, resultMembers);
        resultListView.setAdapter(resultAdapter);
        resultAdapter.setKeyword(currentKeyword);
    }

    private void loadHistory() {
        // Stored history as returned by getSearchHistoryList(0, 10); only the names are passed to
        // the adapter.
        historyItems = DataBaseCenter.getSharedInstance().getSearchMemberHistoryMgr()
                .getSearchHistoryList(0, 10);
        List<String> slist = new ArrayList<String>();
        for (int i = 0; i < historyItems.size(); i++) {
            slist.add(historyItems.get(i).getSearchName());
        }
        historyAdapter = new SearchHistoryAdapter(getActivity(), slist);
        historyListView.setAdapter(historyAdapter);
        // The clear-history footer is visible only when there is history to clear.
        if (historyItems == null || historyItems.size() == 0) {
            historyFooter.setVisibility(View.GONE);
        } else {
            historyFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求关键字提示
     * 
     * @param key
     *            关键字
     */
    private void requestTips(String key) {
        // Cancelling keeps only the latest keyword's tip request pending; currentKeyword is also
        // what the adapters receive through setKeyword.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        currentKeyword = key;
        Map<String, String> args = new HashMap<String, String>();
        args.put("key", key);
        searchTask = new SearchMemberTipsRequest();
        searchTask.send(this, args).execute();
    }

    /**
     * 查询用户
     * 
     * @param key
     *            关键字
     * @param pageIndex
     *            第几页
     */
    private void search(String key, int pageIndex) {
        // Only a first-page search resets page and writes a history entry stamped with the current
        // time, so load-more pages add no history.
        if (pageIndex == 1) {
            page = 1;
            // 保存查询历史

            SearchMemberHistoryModel m = new SearchMemberHistoryModel();
            m.createtime = System.currentTimeMillis();
            m.searchName = key;

            DataBaseCenter.getSharedInstance().getSearchMemberHistoryMgr().saveSearchHistory(m);
        }

        // Both a pending search and a pending tips request are cancelled, so neither competes with
        // this search.
        if (searchPageTask != null) {
            searchPageTask.cancel(true);
        }

        if (searchTask != null) {
            searchTask.cancel(true);
        }
        currentKeyword = key;
        Map<String, String> args = new HashMap<String, String>();
        args.put("key", key);
        args.put("page", StringConvertUtils.valueOf(pageIndex));
        // Asks for 20 per page. An analytics event is logged on every call, load-more pages
        // included.
        args.put("limit", "20");
        searchPageTask = new SearchMemberRequest();
        searchPageTask.send(this, args).execute();

        AnalyticsHelper.recordEvent(activity.getApplicationContext(), "DoUserSearchEvent", key);
    }

    /**
     * 显示相应板块
     * 
     * @param state
     *            0代表显示搜索历史；1代表显示搜索结果；2代表显示搜索提示；
     */
    private void showPanel(int state) {
        // userLayout is always shown; a state other than 0, 1 or 2 changes nothing else.
        userLayout.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                historyListView.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                tipsListView.setVisibility(View.GONE);
                break;
            case 1:
                resultLayout.setVisibility(View.VISIBLE);
                historyListView.setVisibility(View.GONE);
                tipsListView.setVisibility(View.GONE);
                break;
            case 2:
                historyListView.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                tipsListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRequestResult(HttpRequest request, RequestState response) {
        super.onRequestResult(request, response);
        // Results are ignored while the fragment has no activity.
        if (activity != null ) {
            if (request instanceof SearchMemberTipsRequest) {
                // A failed tip request shows an empty tips panel; a successful one with no payload
                // returns early and leaves the current panel as it is.
                if (!response.isSuccess()) {
                    tipsMembers.clear();
                } else {
                    if (response.payload == null) {
                        return;
                    }
                    tipsMembers = (List<MemberModel>) response.payload;
                }
                showPanel(2);
                updateTipsList();
            }
            if (request instanceof SearchMemberRequest) {
                // The load-more footer is closed and the results panel shown before the outcome is
                // checked.
                resultListView.onLoadMoreComplete();
                showPanel(1);
                if (!response.isSuccess()) {
                    // A failed first page shows zero results; a failed later page only steps page
                    // back.
                    if (page == 1) {
                        resultMembers.clear();
                        resultCountText.setText(String.format(activity.getApplicationContext().getResources()
                                .getString(R.string.search_member_result_txt), "0"));
                        updateResultList();
                    } else {
                        page--;
                    }
                } else {
                    if (response.payload == null) {
                        return;
                    }
                    Map<String, Object> resultMap = (Map<String, Object>) response.payload;
                    if(resultMap == null) {
                        return;
                    }
                    // The payload is expected to be a map holding "member_list" and "total".
                    List<MemberModel> members = (List<MemberModel>) resultMap.get("member_list");
                    totalCount = (Integer) resultMap.get("total");
                    appendResults(members, totalCount);
                    resultCountText.setText(String.format(activity.getApplicationContext().getResources()
                            .getString(R.string.search_member_result_txt), totalCount + ""));
                }

            }
        }

    }

    @Override
    public void onRequestDone(HttpRequest request) {
        // Tips requests never reach the base class's done handling; search requests reach it only
        // for their first page.
        if (request instanceof SearchMemberTipsRequest) {
        }
        if (request instanceof SearchMemberRequest) {
            if (page == 1) {
                super.onRequestDone(request);
            }
        }
    }

    public void cancelRequests() {
        // The running flag gates these two cancels; resetLists below cancels both again
        // regardless.
        if (searchPageTask != null && searchPageTask.running) {
            searchPageTask.cancel(true);
        }
        if (searchTask != null && searchTask.running) {
            searchTask.cancel(true);
        }
        // Hides the whole search layout and empties tips, results and history items.
        userLayout.setVisibility(View.GONE);
        resetLists();
        historyItems.clear();
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void resetLists() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (searchPageTask != null) {
            searchPageTask.cancel(true);
        }
        tipsMembers.clear();
        if (tipsAdapter != null) {
            tipsAdapter.notifyDataSetChanged();
        }
        resultMembers.clear();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        page = 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops requests from reporting back after the view is gone.
        cancelRequests();
    }

    /**
     * Implemented by the parent fragment to receive a member picked from the tips or history list.
     */
    public interface MemberSelectListener {
        void onMemberSelected(MemberModel member);
    }

    /**
     * 搜索分页结果
     * 
     * @param members
     *            结果
     * @param totalcount
     *            数量
     */
    private void appendResults(List<MemberModel> members, int totalcount) {
        // An empty first page clears the results; an empty later page adds nothing.
        if (members == null || members.size() == 0) {
            if (page == 1) {
                resultMembers.clear();
                if (resultAdapter != null) {
                    resultAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        // Page 1 gets a new list and a new adapter; later pages append and notify the existing
        // adapter.
        if (page == 1) {
            resultMembers = new ArrayList<MemberModel>();
        }
        resultMembers.addAll(members);
        if (page == 1) {
            updateResultList();
        } else {
            resultAdapter.notifyDataSetChanged();
        }
    }
}
