/*
 * Lets the user edit a video's description, @-mention friends and attach topics, then sends the
 * result to the server. The intent supplies the current summary, videoId and topicList.
 * initListeners fills the edit box and atFriendNames from the summary. initData adds key and click
 * handlers that treat each @name as one unit when deleting or placing the cursor. The friend and
 * topic pickers return results under codes 1020 and 1021. Saving checks the length and topic count
 * and sends an UpdateVideoDescTask, and onRequestResult then returns the saved text to the caller
 * and closes the screen.
 */
package com.yixia.xiaokaxiu.controllers.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.controllers.activity.topic.TopicListActivity;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.view.flowTopic.FlowTopicLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.HttpRequest;
import unnamed.OnTopicTagClickListener;
import unnamed.RequestState;
import unnamed.CommonStringUtils;
import unnamed.StringConvertUtils;
import unnamed.TopicDialog;
import unnamed.TopicNameAdapter;
import unnamed.DarkToastUtil;
import unnamed.UpdateVideoDescTask;

/**
 * 设置详细介绍
 * 
 */
public class EditVideoSummaryActivity extends SXBaseActivity implements
		TextWatcher {

	/**
	 * Trimmed text read when save is tapped; onRequestResult puts it back into the result intent
	 * under "summary".
	 */
	private String desc;// 介绍

	// xml
	private EditText descEdit;
	private TextView countView;
	private TextView atView;
	private TextView topicView;
	private FlowTopicLayout topicFlowLayout;

	/**
	 * Computed as 140 minus descLength, so it goes negative once the text exceeds the limit.
	 */
	private int remainingCount;// 剩余字符数
	private int descLength;// 输入的字符数

	private Context ctx;
	private long videoId;
	private String summary;
	private String originalDesc;

	private TopicDialog topicDialog;
	/**
	 * Replaced wholesale by loadSelectedTopics with the caller's list; the tag flow layout shows
	 * it through topicAdapter.
	 */
	private ArrayList<TopicModel> selectedTopics = new ArrayList<TopicModel>();// 已选择的话题
	private ArrayList<String> atFriendNames = new ArrayList<String>();// @昵称列表
	/**
	 * Filled by extractAtNames from the incoming summary and then copied into atFriendNames.
	 */
	private ArrayList<String> parsedAtNames = new ArrayList<String>();// 解析list

	@Override
	protected void initTopNav() {
		// The layout is set first so that the findViewById calls below resolve against it.
		setContentView(R.layout.activity_video_summary);
		super.initTopNav();
		ctx = this;
		leftImageButton.setImageResource(R.drawable.comeback);
		rightButton.setText(ctx.getResources().getString(
				R.string.edit_video_summary_save));
		rightButton.setVisibility(View.VISIBLE);

		descEdit = (EditText) findViewById(R.id.video_edit_desc);
		countView = (TextView) findViewById(R.id.video_count);
		atView = (TextView) findViewById(R.id.video_at);
		topicView = (TextView) findViewById(R.id.video_topic);
		topicFlowLayout = (FlowTopicLayout) findViewById(R.id.topic_flow_layout);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_top_nav_right:
			// desc is null only if the edit view was not found.
			desc = descEdit == null ? null : descEdit.getText().toString()
					.trim();
			// The limit is checked on trimmed text, so trailing spaces never push the text over;
			// when over, a toast is shown and nothing is sent.
			if (desc != null && desc.length() > 140) {
				DarkToastUtil.showToastRes(activity,
						R.string.edit_video_summary_limit);
				return;
			}
			// The topic button stops adding at three, but the list passed in the intent can
			// already hold more, so it is checked again here.
			if (selectedTopics != null && selectedTopics.size() > 3) {
				DarkToastUtil.showToastRes(activity, R.string.topic_size_tips);
				return;
			}

			// Joins topic names with commas and no trailing comma, e.g. ["a","b"] gives "a,b"; an
			// empty list gives "".
			StringBuffer topics = new StringBuffer();
			if (selectedTopics != null) {
				int len = selectedTopics.size();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						if (i == (len - 1)) {
							topics.append(selectedTopics.get(i).getName());
						} else {
							topics.append(selectedTopics.get(i).getName() + ",");
						}
					}
					topics.toString();
				}
			}

			if (CommonStringUtils.isNotEmpty(desc)) {
				AnalyticsHelper.recordEvent(ctx, "EditVideoDesc",
						"EditVideoDesc");
			}

			// If the incoming summary was the placeholder with a trailing space, it was shown only
			// as a hint. Leaving the box empty then sends the placeholder text without the space
			// instead of an empty description.
			if ("原创视频 ".equals(summary) && CommonStringUtils.isEmpty(desc)) {
				desc = "原创视频";
			}

			submitSummary(desc, videoId, topics.toString());
			// Runs after the request has been sent; any failure to hide the keyboard is only
			// logged.
			try {
				hideKeyboard(descEdit);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.video_at:
			openFriendsList();
			break;
		case R.id.video_topic:
			// The topic list opens only while fewer than three topics are selected. At three or
			// more, the dialog is shown instead.
			if (selectedTopics != null && selectedTopics.size() >= 3) {
				if (topicDialog == null) {
					topicDialog = new TopicDialog(ctx);
				}
				topicDialog.setTitle(R.string.topic_dialog_tips);
				topicDialog.setOnClickListener(this);
				topicDialog.show();
			} else {
				openTopicList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {
		setTitle(ctx.getResources().getString(
				R.string.edit_video_summary_title));
		Intent intent = getIntent();
		if (intent != null) {
			summary = intent.getStringExtra("summary");
			if (!TextUtils.isEmpty(summary)) {
				// The placeholder summary goes into the hint, so the box stays empty. Any other
				// summary is inserted with a trailing space so the next typed text or @name starts
				// a new word.
				if ("原创视频 ".equals(summary)) {
					descEdit.setHint(summary.trim());
				} else {
					descEdit.setText(summary.trim() + " ");
				}

				// The added space closes a final @name, e.g. "hi @Ann" becomes "hi @Ann " and
				// yields "@Ann".
				extractAtNames(summary.trim() + " ", "@", " ");
				if (atFriendNames != null) {
					if (parsedAtNames != null && parsedAtNames.size() > 0) {
						atFriendNames.addAll(parsedAtNames);
					}
				}

			}
			moveCursorToEnd(descEdit);

			// videoId is 0 when the extra is missing.
			videoId = intent.getLongExtra("videoId", 0);
			
		}

		topicAdapter = new TopicNameAdapter<TopicModel>(this, 1);
		topicFlowLayout.setAdapter(topicAdapter);
		// Tapping a tag removes that topic from selectedTopics and redraws the tags from the list.
		topicFlowLayout.setOnTagClickListener(new OnTopicTagClickListener() {

			@Override
			public void onTagClick(FlowTopicLayout parent, View view,
					int position) {
				if (selectedTopics != null
						&& selectedTopics.contains(parent.getAdapter().getItem(
								position))) {
					selectedTopics.remove(parent.getAdapter().getItem(position));
				}
				topicAdapter.replaceAll(selectedTopics);
			}
		});

		// Runs after the adapter exists so the caller's topics appear in the flow layout.
		loadSelectedTopics();
		if (descEdit != null) {
			// Sets the initial counter for prefilled text; a hint does not count toward the
			// length.
			updateRemainingCount(140 - descEdit.getText().length());
		}
	}

	private TopicNameAdapter<TopicModel> topicAdapter;

	@Override
	protected void initData() {
		descEdit.addTextChangedListener(this);
		atView.setOnClickListener(this);
		topicView.setOnClickListener(this);
		descEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// When the cursor is inside or just after a known @name, the delete key removes
				// the whole name. Example: text "hi @Ann x", name "@Ann" found at 3, cursor at 7;
				// 3 < 7 <= 7, so the text becomes "hi  x", the cursor moves to 3 and the name is
				// dropped. Returning true consumes the key so the normal one-character delete does
				// not also run.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						int index = 0;
						int k = descEdit.getSelectionStart();
						// Each search starts from the previous match's start. When a name is not
						// found, index is restored so the next name is still searched from that
						// point.
						for (int i = 0; i < atFriendNames.size(); i++) {
							int from = index;
							index = descEdit.getText().toString()
									.indexOf(atFriendNames.get(i), index);
							if (index != -1) {
								// Strict > means a cursor just before the '@' deletes normally.
								if (k > index
										&& k <= index
												+ atFriendNames.get(i).length()) {
									String message = descEdit.getText()
											.toString();
									descEdit.setText(message.substring(0, index)
											+ message
													.substring(index
															+ atFriendNames
																	.get(i)
																	.length()));
									// setText has already fired onTextChanged, so the counter
									// reflects the shorter text.
									atFriendNames.remove(i);
									descEdit.setSelection(index);
									return true;
								}
							} else {
								index = from;
							}

						}
					}
				}
				return false;
			}
		});
		// A tap that lands inside or at either edge of an @name moves the cursor to the end of
		// that name. This keeps the name from being edited in the middle.
		descEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText e = (EditText) v;
				int k = e.getSelectionStart();
				int index = 0;
				for (int i = 0; i < atFriendNames.size(); i++) {
					int from = index;
					index = descEdit.getText().toString()
							.indexOf(atFriendNames.get(i), index);
					if (index != -1) {
						if (k >= index
								&& k <= index + atFriendNames.get(i).length()) {
							descEdit.setSelection(index
									+ atFriendNames.get(i).length());
						}
					} else {
						index = from;
					}

				}
			}
		});
	}

	private void extractAtNames(String m, String pre, String suf) {
		if (m == null || pre == null || suf == null) {
			return;
		} else {
			String temp;
			int start = m.indexOf(pre);
			if (start != -1) {
				int end = m.indexOf(suf, start + pre.length());
				if (end != -1) {
					parsedAtNames.add("@"
							+ m.substring(start + pre.length(), end));
					temp = m.substring(end);
					extractAtNames(temp, pre, suf);
				}
			}
		}
	}

	protected void handleMessage(Message msg) {

	}

	/**
	 * 打开话题列表
	 */
	private void openTopicList() {
		// The selected topic comes back in onActivityResult under request code 1021.
		Intent intent = new Intent(ctx, TopicListActivity.class);
		intent.putExtra("videoId", videoId);
		((Activity) ctx).startActivityForResult(intent, 1021);
		((Activity) ctx).overridePendingTransition(
				R.anim.search_activity_bottom_in_login, 0);
	}

	/**
	 * 打开好友列表
	 */
	private void openFriendsList() {
		// Nicknames come back in onActivityResult under request code 1020.
		hideKeyboard(descEdit);
		Intent intent = new Intent(ctx, FriendsSortListActivity.class);
		((Activity) ctx).startActivityForResult(intent, 1020);
		((Activity) ctx).overridePendingTransition(
				R.anim.fragment_slide_left_enter, android.R.anim.fade_out);
	}

	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1020:
			if (resultCode == Activity.RESULT_OK) {
				// Each nickname is appended as "@nick " and recorded as "@nick", e.g. "hi " with
				// ["Ann","Bo"] becomes "hi @Ann @Bo ". Nothing checks for names already present,
				// so the same nickname can be added twice.
				ArrayList<String> choosedList = data
						.getStringArrayListExtra("ChoosedList");
				if (choosedList != null) {
					originalDesc = descEdit.getText().toString();
					StringBuffer sb = new StringBuffer();
					int len = choosedList.size();
					if (len > 0) {
						for (int i = 0; i < len; i++) {
							String n = "@" + choosedList.get(i) + " ";
							sb.append(n);
							atFriendNames.add("@" + choosedList.get(i));
						}
						sb.toString();
						descEdit.setText(originalDesc + sb);
					}

				}
				moveCursorToEnd(descEdit);
			}
			break;
		case 1021:
			if (resultCode == Activity.RESULT_OK) {
				TopicModel model = data.getParcelableExtra("topic");
				// Duplicates are skipped by TopicModel equality. There is no cap here; the
				// three-topic limit is enforced at the topic button and at save.
				if (selectedTopics != null && !selectedTopics.contains(model)) {
					selectedTopics.add(model);
					if (topicAdapter != null) {
						topicAdapter.replaceAll(selectedTopics);
					}
				}

			}

			break;
		default:
			break;
		}
	}

	private void moveCursorToEnd(EditText editText) {
		// Puts the caret after the last character of descEdit's text.
		CharSequence text = descEdit.getText();
		Selection.setSelection((Spannable) text, text.length());
	}

	private void loadSelectedTopics() {
		// The old list is emptied before being replaced by the one from the intent.
		if (selectedTopics != null) {
			if (selectedTopics != null && selectedTopics.size() > 0) {
				selectedTopics.clear();
			}
		}
		// Replaces the list object with the caller's list. An empty list is used when the intent
		// has no "topicList".
		selectedTopics = getIntent().getParcelableArrayListExtra("topicList");
		if (selectedTopics == null) {
			selectedTopics = new ArrayList<TopicModel>();
		}
		// addAll appends, so this relies on being called once, right after the adapter is created
		// in initListeners.
		if (topicAdapter != null) {
			topicAdapter.addAll(selectedTopics);
		}

	}

	// 请求结果
	@Override
	public void onRequestResult(HttpRequest request, RequestState state) {
		super.onRequestResult(request, state);
		// If the state is not storage mode, openLocation is called and the screen stays open.
		// Otherwise the saved desc is returned with RESULT_OK and the activity finishes.
		if (request instanceof UpdateVideoDescTask) {
			if (!state.isStorageMode()) {
				state.openLocation(ctx.getApplicationContext());
			} else {
				Intent intent = getIntent();
				intent.putExtra("summary", desc);
				setResult(Activity.RESULT_OK, intent);
				EditVideoSummaryActivity.this.finish();
			}

		}
	}

	// 提交改动
	private void submitSummary(String desc, long videoId, String topic) {
		// Sends videoid, desc and the comma-joined topic names as strings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("videoid", StringConvertUtils.valueOf(Long.valueOf(videoId)));
		params.put("desc", StringConvertUtils.valueOf(this.desc));
		params.put("topic", StringConvertUtils.valueOf(topic));
		HttpRequest hr = new UpdateVideoDescTask().send(
				EditVideoSummaryActivity.this, params);
		hr.execute();
	}

	// 隐藏软件输入框
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Counts every character, including the trailing space and the @names.
		descLength = descEdit.getText().length();
		remainingCount = 140 - descLength;
		updateRemainingCount(remainingCount);
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	/**
	 * 更新剩余字数
	 * 
	 * @param count
	 */
	private void updateRemainingCount(int count) {
		// A negative count is shown in a different color. Save still rejects only trimmed text
		// over 140 characters.
		if (count >= 0) {
			countView.setText(count + "");
			countView.setTextColor(ctx.getResources().getColor(
					R.color.comment_text));
		} else {
			countView.setText(count + "");
			countView.setTextColor(ctx.getResources().getColor(
					R.color.edit_video_summary_count));
		}
	}

}
