/*
 * Runs a music search panel that shows one of three lists in a single RecyclerView. These are
 * locally stored songs, keyword suggestions while text is typed, and paged search results after
 * Enter or a suggestion tap. Editing the search text swaps adapters and starts the matching load.
 * Choosing a stored song posts it on EventBus, reports it with MusicPublishRequest and asks
 * RecordActivity to remove the panel; choosing a song not stored locally starts
 * DownloadMusicService, whose progress returns as MusicStateEvent. The base class must call
 * findViews, then initData, then setListeners, since each uses fields the earlier one sets.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import android.support.v7.widget.LinearLayoutManager;
import tv.garvoza.publish.R;
import tv.garvoza.publish.activity.RecordActivity;
import tv.garvoza.publish.bean.MusicBean;
import tv.garvoza.publish.ktv.DownloadMusicService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KtvSearchMusicFragment extends BaseLiveFragment implements View.OnClickListener {

    private static LiveBean liveBean;
    /**
     * The single shared instance; onDestroy clears it only when it is still this object.
     */
    private static KtvSearchMusicFragment instance = null;

    /**
     * The LiveBean is stored only when a new instance is created. Later calls return the same
     * instance and ignore bean until that instance is destroyed.
     */
    public static synchronized KtvSearchMusicFragment getInstance(LiveBean bean) {
        if (instance == null) {
            instance = new KtvSearchMusicFragment();
            liveBean = bean;
        }
        return instance;
    }

    private EditText searchEt;
    private TextView clearTv;
    private RecyclerView recyclerView;

    private Button cancelBtn;

    private ExistMusicAdapter existAdapter;
    private TipsAdapter tipsAdapter;
    private DownloadAdapter downloadAdapter;

    /**
     * True between onResume and onPause; resetSearch also clears it before the panel is removed.
     * Read through isActive.
     */
    private Boolean resumed = false;

    @Override
    protected int getLayoutId() {
        // Registration happens when the layout id is requested, and onEventMainThread receives
        // MusicStateEvent posts from then on until onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.fragment_ktv_search_music;
    }

    private View historyNullLayout;
    private View resultNullLayout;

    @Override
    protected void findViews() {
        cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        searchEt = (EditText) rootView.findViewById(R.id.search_music_et);
        clearTv = (TextView) rootView.findViewById(R.id.search_music_clear_tv);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_music_lv);
        historyNullLayout = rootView.findViewById(R.id.layout_histroy_null);
        resultNullLayout = rootView.findViewById(R.id.layout_result_null);
    }

    @Override
    protected void initData() {
        ContextHelper.init(context);
        existAdapter = new ExistMusicAdapter(context);
        tipsAdapter = new TipsAdapter();
        downloadAdapter = new DownloadAdapter(context);
        // Passing isShow true here lets an empty local list bring up the keyboard when the panel
        // first loads.
        showLocalList();
        loadLocalMusic(true);
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    protected void setListeners() {
        searchEt.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        clearTv.setOnClickListener(this);
        // Returning true consumes any touch that reaches the root without a child handling it, so
        // the touch is not passed up to the parent.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text lands here, including setText("") from resetSearch and the
                // clear button. This branch reloads the local list without toggling the keyboard.
                if (editable == null || editable.length() == 0) {
                    clearTv.setVisibility(View.INVISIBLE);
                    showLocalList();
                    loadLocalMusic(false);
                } else {
                    clearTv.setVisibility(View.VISIBLE);
                    // keyword is set before showTipsList, which hands it to tipsAdapter for
                    // highlighting, and before loadSearchTips, which sends it.
                    keyword = editable.toString();
                    showTipsList();
                    loadSearchTips(true);
                }
            }
        });
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down is handled and consumed, even when downloadAdapter is
                // null. The key-up and every other key return false and reach the EditText.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (downloadAdapter != null) {
                            hideKeyboard(searchEt);
                            showResultList();
                            keyword = searchEt.getText().toString();
                            loadSearchResults(true, keyword);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        existAdapter.setOnItemClickListener(recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.bt_down) {
                    MusicBean bean = existAdapter.getItem(position);
                    if (bean != null) {
                        EventBus.getDefault().post(bean);
                        submitMusic(bean, "2");
                        resetSearch();
                    }
                } else if (view.getId() == R.id.bt_delete) {
                    Intent intent = new Intent(context, DownloadMusicService.class);
                    intent.putExtra("bean", (Parcelable) existAdapter.getItem(position));
                    intent.putExtra("type", 2);
                    context.startService(intent);
                    // removeItem comes after the bean was put into the intent, because after
                    // removal the same position refers to the next row.
                    existAdapter.removeItem(position);
                    existAdapter.notifyDataSetChanged();
                    // This only turns the empty view on; updateEmptyState hides it again when a
                    // list loads.
                    if (existAdapter.getItemCount() == 0) {
                        historyNullLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        tipsAdapter.setOnItemClickListener(recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MusicBean bean = (MusicBean) tipsAdapter.getItem(position);
                if (bean != null) {
                    // setText fires afterTextChanged, which switches to the suggestions list and
                    // refreshes it. showResultList then replaces that list with the results list,
                    // so this order leaves results on screen.
                    searchEt.setText(bean.getName());
                    // Puts the cursor after the inserted name.
                    searchEt.setSelection(bean.getName().length());
                    hideKeyboard(searchEt);
                    showResultList();
                    keyword = bean.getName();
                    loadSearchResults(true, bean.getName());
                }
            }
        });
        downloadAdapter.setOnItemClickListener(recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A song already recorded in MusicDao is used straight away: it is reported with
                // type "2", posted on EventBus and the panel is reset.
                MusicBean localMusic = MusicDao.getInstance(context).getMusic(((MusicBean) downloadAdapter.getItem(position)).getSongId());

                if (localMusic != null) {
                    submitMusic(localMusic, "2");
                    EventBus.getDefault().post(localMusic);
                    resetSearch();
                    return;
                }
                // Otherwise the song is reported with type "1", and DownloadMusicService is
                // started with the bean and type 1. The panel stays open, so progress events can
                // update the row.
                submitMusic((MusicBean) downloadAdapter.getItem(position), "1");
                Intent intent = new Intent(context, DownloadMusicService.class);
                intent.putExtra("bean", (Parcelable) downloadAdapter.getItem(position));
                intent.putExtra("type", 1);
                context.startService(intent);
            }

        });
        // Both load-more listeners pass false, so the page counter continues instead of
        // restarting.
        tipsAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadSearchTips(false);
            }
        });
        downloadAdapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadSearchResults(false, keyword);
            }
        });
    }

    private void showKeyboard() {
        searchEt.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state; its one caller is the empty-list branch of
        // loadLocalMusic.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void submitMusic(MusicBean bean, String type) {
        // Only type "2" also sends the publish_ktvsuccess event.
        if (type.equals("2")) {
            PublishUmengReporter.reportEvent(context, "publish_ktvsuccess", "publish_ktvsuccess");
        }
        MusicPublishRequest request = new MusicPublishRequest() {
        };
        // liveBean is the bean passed by the getInstance call that created this instance.
        request.start(MemberBean.getInstance().getMemberid(), bean.getSongId(), liveBean.getScid(), type);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        synchronized (KtvSearchMusicFragment.class) {
            // Comparing with this stops an older instance's destroy from dropping a newer
            // instance. After clearing, the next getInstance builds a new instance and stores its
            // bean.
            if (instance == this) {
                instance = null;
            }
        }
    }

    public boolean isActive() {
        return resumed;
    }

    private void resetSearch() {
        // Without an attached activity nothing is reset; the RecordActivity cast below also
        // requires the host to be that class.
        if (getActivity() != null) {
            hideKeyboard(searchEt);
            // setText("") triggers afterTextChanged, which already reloads local music; the call
            // below reloads it again.
            searchEt.setText("");
            clearTv.setVisibility(View.INVISIBLE);
            resumed = false;
            loadLocalMusic(false);
            ((RecordActivity) getActivity()).removeMusicFragment();
        }
    }

    @Override
    public void onClick(View view) {
        // loadLocalMusic(true) here can raise the keyboard when no song is stored. A click on the
        // search field itself matches neither branch.
        if (view.getId() == R.id.search_music_clear_tv) {
            searchEt.setText("");
            clearTv.setVisibility(View.INVISIBLE);
            showLocalList();
            loadLocalMusic(true);
        } else if (view.getId() == R.id.cancel_btn) {
            resetSearch();
        }

    }

    /**
     * 20 rows are requested per page for both suggestions and results.
     */
    private int pageSize = 20;
    private String keyword;

    /**
     * Page counters start at 1 and are post-incremented when each request starts. A refresh sends
     * page 1, and the first load-more after it sends page 2.
     */
    private int tipsPage = 1;

    private int resultPage = 1;

    private void loadLocalMusic(boolean isShow) {
        try {
            existAdapter.clear();
            List<MusicBean> list = MusicDao.getInstance(context).getAllMusic();
            // An empty store brings up the keyboard only when isShow is true; the list is still
            // cleared and the empty view shown.
            if (list.size() == 0) {
                if (isShow) {
                    showKeyboard();
                }
            }

            // Reversed so the DAO's last entry is listed first; for example, A, B, C displays as
            // C, B, A.
            Collections.reverse(list);
            existAdapter.addAll(list);
            // Local music is never paged.
            existAdapter.setHasMore(false);
            existAdapter.notifyDataSetChanged();
            updateEmptyState(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSearchTips(boolean isRefresh) {
        // Both empty views are hidden while suggestions load, and no suggestion reply changes
        // them.
        updateEmptyState(3);
        if (isRefresh) {
            tipsPage = 1;
            tipsAdapter.clear();
            tipsAdapter.notifyDataSetChanged();
            tipsAdapter.setHasMore(true);
        }
        // The keyword at send time is kept so the reply can be compared with the keyword current
        // when it arrives.
        final String requestKeyword = keyword;
        MusicSearchRequest searchRequest = new MusicSearchRequest() {
            @Override
            public void onFinish(boolean success, String errorMsg, ResponseDataBean<MusicBean> bean) {
                // Stale replies are dropped. For example, type "ab" then "abc": the "ab" reply
                // arriving afterwards finds keyword "abc" and returns. A null keyword drops every
                // reply.
                if (requestKeyword == null || !requestKeyword.equals(keyword)) {
                    return;
                }
                if (success) {
                    // A full page means more may follow: with limit 20, a reply of 20 rows keeps
                    // load-more on and a reply of 12 turns it off.
                    tipsAdapter.setHasMore(bean.getList().size() == bean.getLimit());
                    tipsAdapter.addAll(bean.getList());
                    // Passing every row through a HashSet removes duplicates as MusicBean's equals
                    // and hashCode define them. The rebuilt order follows HashSet iteration, not
                    // arrival order.
                    HashSet<MusicBean> origin = new HashSet<>(tipsAdapter.getItems());
                    tipsAdapter.clear();
                    tipsAdapter.addAll(origin);
                } else {
                    tipsAdapter.setHasMore(false);
                }
                tipsAdapter.notifyDataSetChanged();
            }
        };
        searchRequest.start(keyword, tipsPage++, pageSize);
    }

    private void loadSearchResults(boolean isRefresh, String keyWord) {
        if (isRefresh) {
            resultPage = 1;
            downloadAdapter.clear();
            downloadAdapter.notifyDataSetChanged();
            tipsAdapter.setHasMore(true);
        }
        MusicListRequest request = new MusicListRequest() {
            @Override
            public void onFinish(boolean success, String errorMsg, ResponseDataBean<MusicBean> bean) {
                // Unlike suggestion replies, result replies are not checked against the current
                // keyword.
                if (success) {
                    downloadAdapter.setHasMore(bean.getList().size() == bean.getLimit());
                    downloadAdapter.addAll(bean.getList());
                } else {
                    downloadAdapter.setHasMore(false);
                }
                downloadAdapter.notifyDataSetChanged();
                // The empty-result view is updated after every reply, including failures.
                updateEmptyState(2);
            }
        };
        // keyWord is a parameter so that load-more can pass the stored keyword.
        request.start(keyWord, resultPage++, pageSize);
    }

    private void hideKeyboard(View view) {
        if (context != null) {
            // Skipped when the fragment has no context; the application context is enough to reach
            // the input method service.
            InputMethodManager systemService = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showLocalList() {
        recyclerView.setAdapter(existAdapter);
        // Each switch installs a fresh LinearLayoutManager, so scroll position is not carried over
        // between lists.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private void showTipsList() {
        recyclerView.setAdapter(tipsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter reads the keyword at bind time, so the field must be current before this is
        // called.
        tipsAdapter.setKeyword(keyword);
    }

    private void showResultList() {
        recyclerView.setAdapter(downloadAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicStateEvent event) {
        switch (event.getType()) {
            // Type -1 writes duration 0, while types 1 and 3 copy the event song's duration.
            case -1:
                for (int i = 0; i < downloadAdapter.getItems().size(); i++) {
                    if (((MusicBean) downloadAdapter.getItems().get(i)).getSongId().equals(event.getMusic().getSongId())) {

                        ((MusicBean) downloadAdapter.getItems().get(i)).setDuration(0L);
                        ((MusicBean) downloadAdapter.getItems().get(i)).setCategory(event.getProgress());
                        downloadAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < downloadAdapter.getItems().size(); i++) {
                    if (((MusicBean) downloadAdapter.getItems().get(i)).getSongId().equals(event.getMusic().getSongId())) {
                        ((MusicBean) downloadAdapter.getItems().get(i)).setDuration(event.getMusic().getDuration());
                        ((MusicBean) downloadAdapter.getItems().get(i)).setCategory(event.getProgress());
                        downloadAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                break;
            case 3:
                // Type 3 updates are dropped while the user is dragging the list, so those
                // progress values are lost rather than queued.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    for (int i = 0; i < downloadAdapter.getItems().size(); i++) {
                        if (((MusicBean) downloadAdapter.getItems().get(i)).getSongId().equals(event.getMusic().getSongId())) {
                            ((MusicBean) downloadAdapter.getItems().get(i)).setDuration(event.getMusic().getDuration());
                            ((MusicBean) downloadAdapter.getItems().get(i)).setCategory(event.getProgress());
                            downloadAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Type 1 reflects the local list, 2 the results list, and 3 hides both. For example, an empty
     * results reply with type 2 shows only the result empty view.
     */
    public void updateEmptyState(int type) {
        switch (type) {
            case 1:
                if (existAdapter.getItemCount() == 0) {
                    historyNullLayout.setVisibility(View.VISIBLE);
                    resultNullLayout.setVisibility(View.GONE);
                } else {
                    historyNullLayout.setVisibility(View.GONE);
                    resultNullLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (downloadAdapter.getItemCount() == 0) {
                    resultNullLayout.setVisibility(View.VISIBLE);
                    historyNullLayout.setVisibility(View.GONE);
                } else {
                    historyNullLayout.setVisibility(View.GONE);
                    resultNullLayout.setVisibility(View.GONE);
                }
                break;
            case 3:
                historyNullLayout.setVisibility(View.GONE);
                resultNullLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
