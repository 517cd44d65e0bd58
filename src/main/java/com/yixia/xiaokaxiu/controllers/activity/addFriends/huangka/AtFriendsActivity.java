/*
 * Screen for picking friends to mention, with three fragments stacked in one layout: a
 * followed-friends list, a search-suggestion list and a search-result list. Typing in the search
 * box shows the suggestion fragment and feeds it the text. Pressing Enter runs the search on the
 * result fragment, shows it and hides the suggestions, while clearing the box hides both search
 * fragments again. Cancel returns chosenList to the caller under the "ChoosedList" extra with
 * RESULT_OK and closes the screen.
 */
package com.yixia.xiaokaxiu.controllers.activity.addFriends.huangka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;

import java.util.ArrayList;

import unnamed.DarkToastUtil;
import unnamed.AttentionFriendsFragment;
import unnamed.SearchFriendsFragment;
import unnamed.SearchFriendsTipsFragment;

/**
 *
 * 选择要@的好友Activity
 */
public class AtFriendsActivity extends SXBaseActivity implements TextWatcher{

    private AttentionFriendsFragment attentionFragment;

    private EditText searchEditText; // 搜索editText
    private Button cancelButton;  // 取消按钮

    private String searchText;

    private SearchFriendsTipsFragment tipsFragment; // 搜索tips
    private SearchFriendsFragment searchFriendsFragment; // 搜索结果页

    /**
     * Handles only an Enter key-down; returning true consumes that key so the EditText does not
     * also act on it, while all other keys pass through.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean resultValue = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchText = searchEditText.getText().toString();
                    // Blank input only shows a toast and leaves the fragments as they are; context
                    // is the field inherited from the base activity.
                    if (TextUtils.isEmpty(searchText)) {
                        if (context != null)
                            DarkToastUtil.showToast(context.getApplicationContext(), "请输入要搜索的内容!");
                    } else {
                        if(searchFriendsFragment != null) {
                            searchFriendsFragment.search(searchText);
                        }
                        //展示结果页，隐藏tips页面
                        setSearchFragmentShown(false);
                        setTipsFragmentShown(true);
                        hideKeyboard(v);
                    }
                    resultValue = true;
                }
            }
            return resultValue;
        }
    };

    private TextView clearButton;
    private String from;
    private ArrayList<String> chosenList = new ArrayList<String>();

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Only a caller passing "HomeActivity" as the from extra gets a fullscreen window, and the
        // flag is added before setContentView.
        from = intent.getStringExtra("from");
        if("HomeActivity".equals(from)){
            if (getWindow() != null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        setContentView(R.layout.activity_at_friends);

        cancelButton  = (Button) findViewById(R.id.cancel_btn);
        searchEditText = (EditText) findViewById(R.id.search_voice_et);
        clearButton = (TextView) findViewById(R.id.search_voice_clear_btn);

        // Needs the three container views from the layout set just above.
        initFragments();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
        // The activity itself is the click listener, and onClick routes each click by view ID.
        clearButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        cancelButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(keyListener);
    }

    @Override
    protected void afterInit() {

    }

    private void initFragments() {
        if(attentionFragment == null){
            attentionFragment = new AttentionFriendsFragment();
        }
        if (searchFriendsFragment == null) {
            searchFriendsFragment = new SearchFriendsFragment();
        }
        if (tipsFragment == null) {
            tipsFragment = new SearchFriendsTipsFragment();
        }
        replaceFragment(attentionFragment, R.id.attention_friends_frame);
        replaceFragment(searchFriendsFragment, R.id.search_friends_frame);
        replaceFragment(tipsFragment, R.id.search_friends_tips_frame);
        // Both calls hide, so at start only the followed-friends list is visible.
        setTipsFragmentShown(true);
        setSearchFragmentShown(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets the result before finish so that the caller receives it.
            case  R.id.cancel_btn:
                finishWithChosenList();
                hideKeyboard(searchEditText);
                finish();
                break;
            // Tapping the search box reveals the cancel button; nothing in this class hides it
            // again.
            case  R.id.search_voice_et :
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case  R.id.search_voice_clear_btn :
                // Setting empty text triggers afterTextChanged, which hides both search fragments
                // and the clear button.
                searchEditText.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                break;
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
        // Runs on every edit, so each keystroke refreshes the suggestions with the whole current
        // text.
        if (TextUtils.isEmpty(s.toString())) {
            setSearchFragmentShown(true);
            setTipsFragmentShown(true);
            searchText = "";
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            //展示tips页面
            setTipsFragmentShown(false);
            searchText = s.toString();
            clearButton.setVisibility(View.VISIBLE);
            if (tipsFragment != null) {
                tipsFragment.updateTips(searchText);
            }
        }
    }

    private void hideKeyboard(View v) {
        if (context != null && v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the window token of the given view, so any view in the window can be passed;
            // flag 0 adds no extra hide condition.
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    private void finishWithChosenList() {
        if (chosenList != null) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("ChoosedList", chosenList);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    // isGone为true时隐藏，否则显示
    private void setSearchFragmentShown(boolean isGone) {
        if (searchFriendsFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if(ft!=null){
                // The result fragment is cleared on every call, before both hiding and showing.
                searchFriendsFragment.clearData();
                if(isGone){
                    // Each call commits its own transaction; commitAllowingStateLoss lets it run
                    // even after the activity state is saved, but the change may then be lost on
                    // restore.
                    ft.hide(searchFriendsFragment).commitAllowingStateLoss();
                }else{
                    ft.show(searchFriendsFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    // isGone为true时隐藏，否则显示
    private void setTipsFragmentShown(boolean isGone) {
        if (tipsFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if(ft!=null){
                if(isGone){
                    // Unlike the result fragment, tips are cleared only when hidden, so showing
                    // them keeps the last updated tips.
                    tipsFragment.clearData();
                    ft.hide(tipsFragment).commitAllowingStateLoss();
                }else{
                    ft.show(tipsFragment).commitAllowingStateLoss();
                }
            }
        }
    }
}
