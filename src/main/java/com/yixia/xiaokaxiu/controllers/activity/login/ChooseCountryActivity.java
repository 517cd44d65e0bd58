/*
 * Loads a country list through GetCountryCodeRequest, shows it in a RecyclerView, and returns the
 * tapped country to the caller. initListeners connects the adapter, decoration and layout manager,
 * starts the load and installs the tap handler. A tap sets result 10000 with "country" and "code"
 * extras and finishes; BindingPhoneActivity reads those extras in onActivityResult. Every call to
 * finish plays a slide-out animation.
 */
package com.yixia.xiaokaxiu.controllers.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.model.ChooseCountryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.v7.widget.LinearLayoutManager;

import unnamed.CountryItemDecoration;
import unnamed.CountryListAdapter;
import unnamed.GetCountryCodeRequest;
import unnamed.HttpRequest;
import unnamed.RequestState;

/**
 * 选择国籍
 */
public class ChooseCountryActivity extends SXBaseActivity {

    private RecyclerView countryList;
    private CountryItemDecoration itemDecoration;
    private CountryListAdapter adapter;
    private ImageView closeView;
    private GetCountryCodeRequest loadTask;
    /**
     * Set while a load is in flight so that loadCountries won't start a second one; it is cleared
     * when any result arrives.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopNav() {
        setContentView(R.layout.activity_choose_country);
        super.initTopNav();
        closeView = (ImageView) findViewById(R.id.close);
        countryList = (RecyclerView) findViewById(R.id.rv_course_list);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        setTitle("");
        adapter = new CountryListAdapter(this);
        // The decoration is built on the adapter; the observer below calls refresh() on it
        // whenever the adapter reports onChanged.
        itemDecoration = new CountryItemDecoration(adapter);
        countryList.setAdapter(adapter);
        countryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        countryList.addItemDecoration(itemDecoration);
        //加载国籍
        loadCountries();

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                itemDecoration.refresh();
            }
        });
        adapter.setOnCountryClickListener(new CountryListAdapter.OnCountryClickListener() {
            @Override
            public void onCountryClick(ChooseCountryModel model) {
                Intent intent = new Intent();
                intent.putExtra("country", model.getCountry());
                intent.putExtra("code", model.getCode());
                // The caller reads the extras without checking this result code.
                setResult(10000, intent);
                finish();

            }
        });
    }

    @Override
    protected void initData() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadCountries() {
        if (!loading) {
            loading = true;
            Map<String, String> param = new HashMap<String, String>();
            loadTask = new GetCountryCodeRequest();
            loadTask.send(this, param).execute();
        }
    }

    @Override
    public void onRequestResult(HttpRequest base, RequestState state) {
        super.onRequestResult(base, state);
        if (base instanceof GetCountryCodeRequest) {
            // The flag is cleared before the success check, so a failed load leaves loadCountries
            // free to run again.
            loading = false;
            if (!state.isStorageMode()) {
                state.openLocation(context.getApplicationContext());
            } else {
                List<ChooseCountryModel> list = (List<ChooseCountryModel>) state.payload;
                // A null or empty list leaves the adapter unchanged, so the screen keeps whatever
                // it showed before.
                if (list != null && list.size() > 0 && adapter != null)
                    adapter.setCountries(list);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancels an unfinished load and drops the reference when the screen is destroyed.
            loadTask.cancelRequest();
            loadTask = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish(), so it applies to both the close button
        // and a country tap.
        overridePendingTransition(0, R.anim.activity_bottom_out_login);
    }
}
