/*
 * Topic search screen: typed text runs a topic search, results fill the list, and picking a result
 * or the create-topic footer returns a topic to the calling activity through a result Intent and
 * finishes it. The hooks depend on each other: setupListeners uses the views from setupViews and
 * the adapter from setupData, and loadData registers the item click on that adapter.
 * afterTextChanged drives every search, and keyword is shared between typing, the adapter's
 * highlighting and the check that drops stale replies.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.xiaokaxiu.publishlivelibrary.R;
import com.yixia.xiaokaxiu.publishlivelibrary.bean.TopticBean;
import com.yixia.xkxlibrary.view.XCRecyclerView;

import tv.garvoza.base.bean.ResponseDataBean;
import android.support.v7.widget.LinearLayoutManager;

public class SearchTopticFragment extends BaseFragment implements TextWatcher, View.OnClickListener {


    private TextView cancelText;
    private EditText searchInput;
    private XCRecyclerView resultList;
    private SearchTopticAdapter adapter;
    private TextView clearButton;
    private View createView;
    private RelativeLayout createLayout;

    /**
     * Latest non-empty search text; it is left as is when the field is cleared.
     */
    private String keyword;

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_toptic_child;
    }

    @Override
    protected void setupViews() {
        cancelText = (TextView) rootView.findViewById(R.id.cancel_text);
        searchInput = (EditText) rootView.findViewById(R.id.search_toptic);
        resultList = (XCRecyclerView) rootView.findViewById(android.R.id.list);
        clearButton = (TextView) rootView.findViewById(R.id.search_voice_clear_btn);
    }

    @Override
    protected void setupData() {
        adapter = new SearchTopticAdapter();
    }

    @Override
    protected void setupListeners() {
        // Forces the keyboard to show and resizes the window around it, paired with requestFocus
        // on the search field below.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        cancelText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnClickListener(this);
        searchInput.requestFocus();
        resultList.setAdapter(adapter);
        resultList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Passes the value current now, which is null before any typing; later changes to keyword
        // are passed on in afterTextChanged.
        adapter.setKeyword(keyword);
        // Created once and added to the list as a footer after each accepted search reply.
        createView = activity.getLayoutInflater().inflate(R.layout.view_create_toptic, null );
        createLayout = (RelativeLayout) createView.findViewById(R.id.create_toptic_rl);
        createView.setOnClickListener(this);
        createLayout.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The chosen topic goes back under extra "toptic" with result code 0, the value of
        // Activity.RESULT_CANCELED.
        adapter.setOnItemClickListener(resultList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                Intent intent = new Intent();
                intent.putExtra("toptic", ((TopticBean) adapter.getItem(index)).getTopic());
                activity.setResult(0, intent);
                activity.finish();
            }

        });
    }


    @Override
    public void onClick(View v) {
        // Clicks on the search field match no branch and do nothing.
        int id = v.getId();
        if (id == R.id.cancel_text) {
            hideKeyboard(searchInput);
            // Setting empty text also fires afterTextChanged, whose empty branch hides the list.
            searchInput.setText("");
            clearButton.setVisibility(View.INVISIBLE);
            getActivity().finish();
        } else if (id == R.id.search_voice_clear_btn) {
            // Fires afterTextChanged with empty text, which repeats the hiding below; keyword
            // keeps the old search text.
            searchInput.setText("");
            clearButton.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.GONE);
        } else if (id == R.id.create_toptic_rl) {
            Intent intent = new Intent();
            // Wraps the typed text in hash marks, e.g. "abc" becomes "#abc#".
            intent.putExtra("toptic", "#" + searchInput.getText().toString() +  "#");
            activity.setResult(0, intent);
            activity.finish();
        }
    }

    private void hideKeyboard(View view) {
        // Does nothing when the fragment has no activity.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private ResponseRequest searchRequest;

    private void loadSearchResults(final boolean refresh) {
                if (searchRequest == null) {
                    // Captured at request time so the callback can drop stale replies: after
                    // typing "ab" then "abc", the "ab" reply sees keyword "abc" and returns early.
                    final String query = keyword;
                    new TopicSearchRequest() {
                        @Override
                        public void onResult(boolean success, String msg, ResponseDataBean<TopticBean> response) {
                            if (!query.equals(keyword)) {
                                return;
                            }
                            // afterTextChanged always passes true, so each accepted reply replaces
                            // the list rather than adding to it.
                            if(refresh){
                                adapter.clear();
                            }
                            // On failure nothing is added, so a refreshed list stays empty while
                            // the footer is still added.
                            if (success) {
                                adapter.addAll(response.getList());
                            }
                            adapter.notifyDataSetChanged();
                            // All results come in one reply, so paging is turned off.
                            adapter.setHasMore(false);
                            resultList.addFooterView(createView);
                        }
                    }.searchTopic(keyword);
                }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null or empty field hides the list and the clear button and starts no search.
        if (s != null && s.length() != 0) {
            clearButton.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
            keyword = s.toString();
            adapter.setKeyword(keyword);
            // Each edit that leaves non-empty text starts a new search.
            loadSearchResults(true);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }
}
