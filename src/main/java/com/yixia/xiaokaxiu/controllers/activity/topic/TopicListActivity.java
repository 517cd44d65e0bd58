/*
 * Lets the user pick or search topics tied to one video: a paged pull-to-refresh list of topics
 * shows while the search box is empty, and each edit of the box sends a search whose results
 * replace the hint list. Both requests come back through onRequestResult, which tells the two
 * tasks apart by type, updates the shared lists and paging counters, and picks the visible panel
 * through switchPanel. When a search reports no existing match and the keyword has at least two
 * characters, a row offers to open TopicCreateActivity with that keyword. An input filter caps
 * topic names by a weighted length in which Chinese characters count double.
 */
package com.yixia.xiaokaxiu.controllers.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.TopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CommonUtils;
import unnamed.DataCache;
import unnamed.HttpRequest;
import unnamed.PagedResponse;
import unnamed.RequestState;
import unnamed.SearchTopicAdapter;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.DarkToastUtil;
import unnamed.TopicListAdapter;
import unnamed.TopicListTask;
import unnamed.TopicSearchTask;

/**
 * 话题列表与搜索
 */
public class TopicListActivity extends SXBaseActivity implements TextWatcher {
    private EditText searchEditText;//输入框
    private Button cancelButton;//取消按钮
    private TextView clearButton;//清空按钮

    private PullAndLoadListView historyListView;//话题列表
    private ListView tipsListView;//提示词列表
    private LinearLayout createTopicLayout;//创建话题布局
    private TextView createTopicTips;//创建话题提示语

    /**
     * Last text seen by afterTextChanged: an empty string after clearing, and null until the first
     * edit, which the Enter handler treats like empty.
     */
    private String keyword;//关键词
    /**
     * Replaced rather than refilled by each search result, so setupTipsAdapter has to build a new
     * adapter around whatever list this field now holds.
     */
    private List<TopicModel> tipsList = new ArrayList<>();//提示词列表
    /**
     * Shared by every TopicListAdapter that initHistoryList creates; a first-page response clears
     * it and later pages are appended to it.
     */
    private ArrayList<TopicModel> topicList = new ArrayList<>();//话题列表
    private SearchTopicAdapter tipsAdapter;//提示词列表适配器
    private TopicListAdapter topicAdapter;//话题列表适配器
    private MemberModel loginUser;//当前登录用户
    private Context appContext;
    /**
     * Both tasks are kept so that a new request can cancel the one still running before it is
     * replaced.
     */
    private TopicListTask topicListTask;//获取话题列表任务
    private TopicSearchTask searchTask;//话题搜索任务
    private long videoId;//视频id
    private int videoType;//视频类型
    private String voiceId;//语音id
    //请求参数
    private int pageNumber = 1;//页数
    /**
     * pageNumber is the next page to request and totalPages comes from the last list response;
     * load-more asks for another page only while totalPages >= pageNumber.
     */
    private int totalPages = 1;//总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopNav() {
        // Every view field is bound here, and initListeners and initData use them without null
        // checks, so this method must have run before either of them.
        this.setContentView(R.layout.activity_topic_list);

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        searchEditText = (EditText) findViewById(R.id.search_topic_et);

        cancelButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnKeyListener(enterKeyListener);
        searchEditText.requestFocus();
        // 36 is a weighted length in which each Chinese character counts two, so it allows 18
        // Chinese characters or 36 other allowed characters.
        InputFilter[] filters = {new TopicNameFilter(36)};
        searchEditText.setFilters(filters);
        showKeyboardDelayed();

        tipsListView = (ListView) findViewById(R.id.search_topic_tips_lv);
        createTopicLayout = (LinearLayout) findViewById(R.id.create_topic_lay);
        createTopicTips = (TextView) findViewById(R.id.create_topic_tips);

        historyListView = (PullAndLoadListView) findViewById(R.id.search_voice_history_lv);
        clearButton = (TextView) findViewById(R.id.search_voice_clear_btn);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getTitleBarColor() {
        return R.color.headbar_bg;
    }

    @Override
    protected void initListeners() {
        Intent intent = this.getIntent();
        if (intent != null) {
            videoId = intent.getLongExtra("videoId", 0);
            // v_type is cast to Integer and unboxed, so the launching intent must carry it as an
            // Integer extra; voiceid may be null and is then sent as null.
            videoType = (Integer) intent.getExtras().get("v_type");
            voiceId = (String) intent.getExtras().get("voiceid");
        }

        appContext = this;

        // initHistoryList starts loading page 1, and switchPanel(0) runs it again;
        // requestTopicList cancels the first task, so only the second request stays active.
        initHistoryList();
        setupTipsAdapter();
        switchPanel(0);

        loginUser = DataCache.getInstance().getObject("KEY_LOGIN_USER", MemberModel.class);
    }

    @Override
    protected void initData() {
        createTopicLayout.setOnClickListener(this);

        historyListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts paging at page 1.
                pageNumber = 1;
                requestTopicList();
            }
        });

        historyListView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With 65 topics at limit 30, totalPages is 3; after page 3 loads, pageNumber
                // becomes 4, so the next load-more only ends the spinner.
                if (totalPages >= pageNumber) {
                    requestTopicList();
                } else {
                    historyListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn://取消按钮
                finish();
                break;
            case R.id.search_voice_clear_btn://清除话题
                // Setting empty text also triggers afterTextChanged, which resets keyword and
                // hides the create row before this branch clears the hints and switches panels.
                searchEditText.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                tipsList.clear();
                tipsAdapter.notifyDataSetChanged();
                // 设置历史话题界面可见
                switchPanel(0);
                break;
            case R.id.create_topic_lay://创建话题
                // A topic needs at least two characters; with a shorter keyword a tap on the
                // create row does nothing.
                if (CommonStringUtils.isNotEmpty(keyword) && keyword.length() >= 2) {
                    Intent intent = new Intent(TopicListActivity.this, TopicCreateActivity.class);
                    intent.putExtra("topic_name", keyword);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The soft keyboard is hidden as the activity closes, and then the exit is given a
        // slide-out animation.
        this.hideKeyboard(searchEditText);
        overridePendingTransition(0, R.anim.activity_bottom_out_login);
    }

    /**
     * 输入框监听
     **/
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit passes through here: an empty box restores and reloads the history panel, and
        // any other text becomes the keyword and starts a new search.
        if (s == null || s.length() == 0) {
            keyword = "";
            clearButton.setVisibility(View.INVISIBLE);
            createTopicLayout.setVisibility(View.GONE);
            // 设置历史话题界面可见
            switchPanel(0);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            // Each keystroke sends its own search; searchTopics cancels the task still running
            // before it sends the new one.
            keyword = s.toString();
            // 搜索话题
            searchTopics(keyword);
        }
    }

    @Override
    public void onRequestResult(HttpRequest downloader, RequestState state) {
        super.onRequestResult(downloader, state);
        if (downloader instanceof TopicListTask) {
            // 话题列表
            historyListView.onRefreshComplete();// 停止刷新
            // When the state is not in storage mode, openLocation is called on it and the response
            // data is not read.
            if (!state.isStorageMode()) {
                state.openLocation(appContext);
            } else {
                List<TopicModel> items = (List<TopicModel>) state.payload;
                unnamed.PagedResponse pageBean = (PagedResponse) state.pageInfo;
                // The page count is the server's total divided by its limit, rounded up: a total
                // of 65 with a limit of 30 gives 2.17, so 3 pages.
                totalPages = (int) Math.ceil(pageBean.getTotal() * 1.0 / pageBean.getLimit() * 1.0);
                if (items != null && topicAdapter != null) {
                    // A first-page response replaces the list and later pages are appended;
                    // pageNumber advances only when items arrived and an adapter exists.
                    if (downloader.isFirstPage()) {
                        topicList.clear();
                    }
                    topicList.addAll(items);
                    pageNumber++;
                    topicAdapter.notifyDataSetChanged();
                }
            }
        }

        if (downloader instanceof TopicSearchTask) {
            // 话题搜索
            if (!state.isStorageMode()) {
                state.openLocation(appContext);
            } else {
                PagedResponse pageBean = (PagedResponse) state.pageInfo;
                // getExits() == 0 together with a keyword of two or more characters shows the
                // create row with the keyword filled into the tip text; any other result hides it.
                if (pageBean != null && pageBean.getExits() == 0) {
                    if (CommonStringUtils.isNotEmpty(keyword) && keyword.length() >= 2) {
                        createTopicLayout.setVisibility(View.VISIBLE);
                        createTopicTips.setText(String.format(getResources().getString(R.string.topic_create_tips), keyword));
                    } else {
                        createTopicLayout.setVisibility(View.GONE);
                    }
                } else {
                    createTopicLayout.setVisibility(View.GONE);
                }

                if (state.payload != null && tipsList != null) {
                    // The old list is cleared before the field takes the payload list, and the
                    // current adapter still holds that old list, which is why setupTipsAdapter
                    // runs below.
                    tipsList.clear();
                    tipsList = (ArrayList<TopicModel>) state.payload;
                }
            }
            // Checked after every search response, including one not in storage mode, so a box
            // emptied while the search ran still ends on the history panel.
            if (TextUtils.isEmpty(keyword)) {
                // 设置历史话题界面可见
                switchPanel(0);
            } else {
                // 设置话题提示列表适配器
                setupTipsAdapter();
                // 设置搜索话题界面可见
                switchPanel(1);
            }
        }
    }

    @Override
    public void onRequestDone(HttpRequest downloader) {

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(View et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 设置话题提示列表适配器
     */
    private void setupTipsAdapter() {
        // A new adapter is built on each call because tipsList may now be a different object; the
        // current keyword is handed to it as well.
        tipsAdapter = new SearchTopicAdapter(TopicListActivity.this, tipsList);
        tipsListView.setAdapter(tipsAdapter);
        if (tipsAdapter != null) {
            tipsAdapter.setKeyword(keyword);
        }
    }

    /**
     * 控制页面显示的内容(话题列表/搜索提示列表)
     */
    private void switchPanel(int panelFlag) {
        // Panel 0 hides the create row and reloads the topic list from page 1 on every call, while
        // panel 1 leaves the create row as the search result set it; other values change nothing.
        switch (panelFlag) {
            case 0:// 历史话题列表界面
                createTopicLayout.setVisibility(View.GONE);
                historyListView.setVisibility(View.VISIBLE);
                initHistoryList();
                tipsListView.setVisibility(View.GONE);
                break;
            case 1:// 搜索话题界面
                historyListView.setVisibility(View.GONE);
                tipsListView.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 显示键盘
     **/
    private void showKeyboardDelayed() {
        // The keyboard request runs on the Timer's own thread after 500 ms, and the Timer is not
        // kept or cancelled.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);
            }
        };
        timer.schedule(task, 500);
    }

    /**
     * 初始化历史话题列表
     */
    private void initHistoryList() {
        // 话题列表
        topicAdapter = new TopicListAdapter(this, topicList);
        // Each call makes a new adapter over the same topicList, so the earlier items stay visible
        // until a first-page response clears them.
        historyListView.setAdapter(topicAdapter);
        pageNumber = 1;
        // The list is put into its refreshing state before the request goes out, and the response
        // ends that state through onRefreshComplete.
        historyListView.prepareForRefresh();
        historyListView.onRefresh();
        requestTopicList();
    }

    /**
     * 获取话题数据
     */
    private void requestTopicList() {
        if (topicListTask != null) {
            topicListTask.cancel(true);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", StringConvertUtils.valueOf(pageNumber));
        // Page size 30 is sent, but totalPages is computed from the limit returned in the
        // response.
        params.put("limit", StringConvertUtils.valueOf(30));
        params.put("video_id", StringConvertUtils.valueOf(videoId));
        params.put("v_type", StringConvertUtils.valueOf(videoType));
        params.put("voiceid", voiceId);
        topicListTask = new TopicListTask();
        topicListTask.send(this, params).execute();
    }

    /**
     * 搜索话题
     */
    private void searchTopics(String key) {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        Map<String, String> params = new HashMap<String, String>();
        // Search sends only the keyword and the video identifiers, with no paging, so each result
        // replaces the hint list as a whole.
        params.put("key", key);
        params.put("video_id", StringConvertUtils.valueOf(videoId));
        params.put("v_type", StringConvertUtils.valueOf(videoType));
        params.put("voiceid", voiceId);
        searchTask = new TopicSearchTask();
        searchTask.send(this, params).execute();
    }


    // 回车监听
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            // Only the key-down of Enter is consumed: with a keyword it hides the keyboard, and
            // without one it shows a toast; the search itself has already run in afterTextChanged.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (keyword != null
                                && !keyword.equals("")) {
                            result = true;
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                        } else {
                            DarkToastUtil.showToast(appContext, "请输入要搜索的内容!");
                            result = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            return result;
        }
    };


    /**
     * 话题名称过滤器
     */
    class TopicNameFilter implements InputFilter {

        /**
         * Matches one character in the range U+4E00 to U+9FA5; countChineseChars uses it so that
         * those characters weigh double.
         */
        String chineseRegex = "[\\u4e00-\\u9fa5]";
        int maxLength;

        public TopicNameFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // destLen counts the current text without the range being replaced, and Chinese
            // characters are counted a second time through countChineseChars.
            String keptText = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            // Example: with dest "ab话" and nothing replaced, destLen is 3 + 1 = 4; typing "题目"
            // gives sourceLen 2 + 2 = 4, a total of 8, under 36.
            int destLen = keptText.length() + countChineseChars(keptText);// 原字符长度
            int sourceLen = source.toString().length() + countChineseChars(source.toString());// 输入字符长度
            // The whole inserted text is rejected if any character is outside CJK, Latin letters,
            // digits, hyphen, ASCII or full-width comma, underscore and whitespace.
            if (!CommonUtils.regexMatch(false, "^[\\u4e00-\\u9fa5A-Za-z0-9\\-\\,\\，\\_\\s]*$", source.toString())) {// 使用正则表达式过滤表情
                source = "";
            } else if ((destLen + sourceLen) > maxLength) {
                DarkToastUtil.showToast(appContext, getString(R.string.publish_topic_max18));// 话题名称长度不能超过18个汉字
                source = "";
            }
            // Returning source unchanged accepts the input, and returning an empty string blocks
            // it.
            return source;
        }

        /**
         * 获取字符串中汉字的个数
         */
        private int countChineseChars(String str) {
            int count = 0;
            // The pattern is compiled again on every call.
            Pattern p = Pattern.compile(chineseRegex);
            Matcher m = p.matcher(str);
            while (m.find()) {
                // The pattern has no groups, so groupCount() is 0 and the loop adds exactly one
                // per match, which is one per Chinese character.
                for (int i = 0; i <= m.groupCount(); i++) {
                    count++;
                }
            }
            return count;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
