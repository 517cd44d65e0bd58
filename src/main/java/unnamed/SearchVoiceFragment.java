/*
 * Runs a voice search screen with three panels: search history, live suggestions and keyword
 * results. Each text change sends a suggestion request. Pressing Enter, tapping a suggestion or
 * tapping a history entry runs a keyword search, saves it to the search history database and shows
 * the results with a count. The voiceSearchTask field marks the only suggestion request whose
 * response is still wanted. When a search finds nothing, a feedback form lets the user report what
 * was missing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.DataBaseCenter;
import com.yixia.xiaokaxiu.model.SearchHistoryModel;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchVoiceFragment extends MusicLibBaseFragment implements TextWatcher{
	private ListView resultList;
	private ListView tipsList;
	private EditText searchEdit;
	private Button cancelButton;
	private TextView resultCountText;
	private ListView historyList;
	private View historyFooter;
	private TextView clearButton;
	private RelativeLayout resultLayout;
	private EditText feedbackEdit;
	private Button feedbackButton;
	private RelativeLayout noResultLayout;
	private SearchSuggestAdapter voiceAdapter;
	private SearchHistoryAdapter searchHistoryAdapter;
	/**
	 * onRequestResult accepts a suggestion response only if its request is this exact object, so
	 * replacing or nulling this field makes late responses get dropped.
	 */
	private MusicTipsRequest voiceSearchTask;
	private MusicByKeyRequest keywordSearchTask;
	/**
	 * Mirrors the search box after every edit and is set to an empty string when the box is
	 * cleared; doSearch saves this value, not its argument, to history.
	 */
	private String searchKeyword;
	private List<VoiceModel> voiceList = new ArrayList<VoiceModel>();
	private List<SearchHistoryModel> historyData = new ArrayList<SearchHistoryModel>();
	/**
	 * The shown code only ever sets this to false, in onDestroy.
	 */
	public static boolean isAlive;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it; the fragment machinery adds the returned
		// view.
		View fragmentView = inflater.inflate(R.layout.activity_search_voice, container, false);
		return fragmentView;
	}

	@Override
	protected void initTopBar() {
		super.initTopBar();
		
		cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
		searchEdit = (EditText) rootView.findViewById(R.id.search_voice_et);
		
		cancelButton.setOnClickListener(this);
		// Every edit in the box reaches afterTextChanged, so each keystroke can start a network
		// request.
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnKeyListener(enterKeyListener);
		searchEdit.requestFocus();
		
		tipsList = (ListView) rootView.findViewById(R.id.search_voice_tips_lv);
		resultList = (ListView) rootView.findViewById(android.R.id.list);
		resultCountText = (TextView) rootView.findViewById(R.id.search_result_number_txt);
		resultLayout = (RelativeLayout) rootView.findViewById(R.id.search_voice_result_lay);
		historyList = (ListView) rootView.findViewById(R.id.search_voice_history_lv);
		// The footer is added here, before loadHistory calls setAdapter in initListeners, which is
		// the order older ListView versions require.
		historyFooter = LayoutInflater.from(activity).inflate(R.layout.search_history_footer, null, false);
		historyList.addFooterView(historyFooter);
		clearButton = (TextView) rootView.findViewById(R.id.search_voice_clear_btn);
		clearButton.setOnClickListener(this);
		noResultLayout = (RelativeLayout) rootView.findViewById(R.id.search_fail_lay);
		feedbackEdit = (EditText) rootView.findViewById(R.id.no_exist_et);
		feedbackEdit.setText("");
		feedbackButton = (Button) rootView.findViewById(R.id.feed_btn);
		feedbackButton.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		// The keyboard is shown after a delay. History, suggestions and results are then built
		// from the current lists, and the screen opens on the history panel, which reloads history
		// again.
		showKeyboardDelayed();
		loadHistory();
		refreshHot();
		resetAdapters();
		showPanel(STATE_HISTORY);
	}

	@Override
	protected void initData() {
		tipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires afterTextChanged synchronously, which updates searchKeyword to
				// this title and starts a suggestion request. doSearch then nulls voiceSearchTask,
				// so that suggestion response is ignored.
				searchEdit.setText(voiceList.get(position).title);
				doSearch(voiceList.get(position).title);
				hideKeyboard(searchEdit);
				AnalyticsHelper.recordEvent(activity, "SearchMusicSelect", voiceList.get(position).title);
			}
		});
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchEdit.setText(historyData.get(position).searchName);
				doSearch(historyData.get(position).searchName);
				hideKeyboard(searchEdit);
			}
			
		});
		historyFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both the in-memory list and the database, then reloads so the adapter is
				// empty and the footer hides.
				historyData.clear();
				DataBaseCenter.getSharedInstance().getSearchHistoryMgr().deleteAll();
				loadHistory();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			hideKeyboard(searchEdit);
			// Cancel closes the whole host activity, not only this fragment.
			getActivity().finish();
			return;
		case R.id.search_voice_clear_btn:
			// Clearing the text already returns to the history panel through afterTextChanged; the
			// lines below also empty the suggestion list.
			searchEdit.setText("");
			clearButton.setVisibility(View.INVISIBLE);
			voiceList.clear();
			voiceAdapter.notifyDataSetChanged();
			showPanel(STATE_HISTORY);
			break;
		case R.id.feed_btn:
			submitFeedback();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops playback when the screen leaves the foreground.
		SoundInkPlayer.getInstance().pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isAlive = false;
		hideKeyboard(searchEdit);
		// Cancels any request objects still held so their callbacks do not drive views of a
		// destroyed fragment.
		if (keywordSearchTask != null)
			keywordSearchTask.cancelRequest();
		if (voiceSearchTask != null)
			voiceSearchTask.cancelRequest();
	}

	private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled, so one Enter press searches once instead of again on
			// key up.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return false;
			
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// An empty keyword shows a toast and consumes the key without searching.
				if (searchKeyword == null || searchKeyword.equals("")) {
					DarkToastUtil.showToast(activity, "请输入要搜索的内容!");
					return true;
				}
				
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager.isActive()) {
					inputManager.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				
				doSearch(searchKeyword);
				return true;
			}
			
			return false;
		}
	};
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Non-empty text starts a new suggestion request. Empty text drops the pending request
		// reference so its response is ignored, then shows history.
		if (s != null && s.length() != 0) {
			clearButton.setVisibility(View.VISIBLE);
			searchKeyword = s.toString();
			searchVoice(searchKeyword);
		} else {
			searchKeyword = "";
			voiceSearchTask = null;
			clearButton.setVisibility(View.INVISIBLE);
			
			showPanel(STATE_HISTORY);
		}
	}

	@Override
	public void onRequestResult(HttpRequest request, RequestState state) {
		super.onRequestResult(request, state);
		
		if (getActivity() != null && !getActivity().isFinishing()) {
			// The identity check discards responses from superseded suggestion requests.
			if (request instanceof MusicTipsRequest && request == voiceSearchTask) {
				// When isStorageMode is false the list is cleared; otherwise the payload replaces
				// the list object, which is why refreshHot builds a fresh adapter.
				if (!state.isStorageMode()) {
					voiceList.clear();
				} else {
					voiceList = (List<VoiceModel>) state.payload;
				}
				refreshHot();
				showPanel(STATE_TIPS);
			}
			
			// Keyword results have no identity check, so any keyword response that arrives updates
			// the result panel.
			if (request instanceof MusicByKeyRequest) {
				if (!state.isStorageMode()) {
					voiceModels.clear();
					state.openLocation(activity);
				} else {
					voiceModels = (List<VoiceModel>) state.payload;
				}
				
				resetAdapters();
				
				showPanel(STATE_RESULT);
			}
			
		}
	}

	@Override
	public void onRequestDone(HttpRequest request) {
		if (request instanceof MusicTipsRequest) {}
		
		// Only keyword-search completions are passed on to the superclass; suggestion completions
		// stop here.
		if (request instanceof MusicByKeyRequest) {
			super.onRequestDone(request);
		}
	}
	
	private void hideKeyboard(View v) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
		}
	}
	
	private void refreshHot() {
		// A new adapter is built each time because voiceList may now be a different list object
		// than the old adapter held.
		voiceAdapter = new SearchSuggestAdapter(activity, voiceList);
		tipsList.setAdapter(voiceAdapter);
		if (voiceAdapter != null) {
			voiceAdapter.setKeyword(searchKeyword);
		}
	}
	
	private void resetAdapters() {
		resultCountText.setText(String.format(getResources().getString(R.string.search_result_txt), voiceModels.size()));
		
		// An empty result list shows the no-result layout with the feedback form; otherwise a new
		// result adapter is set.
		if (voiceModels == null || voiceModels.size() == 0) {
			noResultLayout.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			resultCountText.setTextColor(getResources().getColor(R.color.btn_text_color));
		} else {
			noResultLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			resultCountText.setTextColor(getResources().getColor(R.color.white_similar));
			
			listAdapter = new VoiceListAdapter(activity, voiceModels, 1001);
			resultList.setAdapter(listAdapter);
		}
	}
	
	private final int STATE_HISTORY = 0;
	private final int STATE_RESULT = 1;
	private final int STATE_TIPS = 2;
	/**
	 * Exactly one panel is visible at a time. The history panel reloads from the database, and the
	 * result panel clears any old feedback text.
	 */
	private void showPanel(int state) {
		switch (state) {
		case STATE_HISTORY:
			historyList.setVisibility(View.VISIBLE);
			loadHistory();
			resultLayout.setVisibility(View.GONE);
			tipsList.setVisibility(View.GONE);
			break;
		case STATE_RESULT:
			historyList.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			tipsList.setVisibility(View.GONE);
			feedbackEdit.setText("");
			break;
		case STATE_TIPS:
			historyList.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			tipsList.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 延迟显示软键盘
	 */
	private void showKeyboardDelayed() {
		// Defers the keyboard request by 500 ms so it runs after the current setup pass has
		// finished.
		handler.postDelayed(new Runnable() {

			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchEdit, 0);
			}

		}, 500);
	}
	
	private void loadHistory() {
		// Reloads history from the database with arguments 0 and 10, maps entries to their names
		// for the adapter, and hides the clear footer when nothing is stored.
		historyData = DataBaseCenter.getSharedInstance().getSearchHistoryMgr().getSearchHistoryList(0, 10);
		
		List<String> history = new ArrayList<String>();
		for (int i=0; i<historyData.size(); i++) {
			history.add(historyData.get(i).getSearchName());
		}
		searchHistoryAdapter = new SearchHistoryAdapter(activity, history);
		historyList.setAdapter(searchHistoryAdapter);
		if (historyData == null || historyData.size() == 0) {
			historyFooter.setVisibility(View.GONE);
		} else {
			historyFooter.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void submitFeedback() {
		String feedbackContent = feedbackEdit.getText().toString();
		// Empty feedback shows a toast and sends nothing. Otherwise the request is sent with fixed
		// did and type values, and the confirmation toast appears at once without waiting for the
		// response.
		if (feedbackContent == null || feedbackContent.equals("")) {
			DarkToastUtil.showToast(activity, "反馈内容不能为空!");
			return;
		} 
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("did", "0");
		params.put("type", "3");
		params.put("content", feedbackContent);
		VoiceSearchFeedbackRequest feedbackRequest = new VoiceSearchFeedbackRequest();
		feedbackRequest.send(SearchVoiceFragment.this, params).execute();
		
		feedbackEdit.setText("");
		DarkToastUtil.showToast(activity, "反馈内容已提交");
		
	}
	
	private void searchVoice(String keyWord) {
		// Cancels the previous suggestion request before replacing it, so only the newest
		// keystroke's request can be accepted.
		if (voiceSearchTask != null) {
			voiceSearchTask.cancel(true);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", keyWord);
		voiceSearchTask = new MusicTipsRequest();
		voiceSearchTask.send(SearchVoiceFragment.this, params).execute();
	}
	
	private void doSearch(String key) {
		// Nulling the suggestion request first keeps a pending suggestion response from switching
		// the screen away from the results.
		voiceSearchTask = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", key);
		keywordSearchTask = new MusicByKeyRequest();
		keywordSearchTask.send(SearchVoiceFragment.this, params).execute();
		
		SearchHistoryModel favModel = new SearchHistoryModel();
		favModel.createtime = System.currentTimeMillis();
		favModel.searchName = searchKeyword;
		DataBaseCenter.getSharedInstance().getSearchHistoryMgr().saveSearchHistory(favModel);
		AnalyticsHelper.recordEvent(activity, "DoSearchEvent", "DoSearchEvent");
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
