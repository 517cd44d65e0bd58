/*
 * Lets the user pick a country from a list loaded by CountryCodeRequest and returns the chosen
 * country name and code to the caller. Every close path runs through the overridden finish, so the
 * bottom slide animation plays whether the user taps the close button or picks a country.
 */
package com.yixia.xkxlibrary.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.ChooseCountryBean;
import com.yixia.xkxlibrary.view.ChooseCountryList;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountryCodeRequest;
import unnamed.ResponseRequest;

public class ChooseCountryActivity extends BaseStatusBarActivity {

    private ImageView closeBtn;
    private ChooseCountryList countryList;
    private ResponseRequest loadTask;
    /**
     * The same list is passed to the view, and item clicks use the clicked position directly as an
     * index into it.
     */
    private List<ChooseCountryBean> countries;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_country;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void findViews() {
        closeBtn = (ImageView) findViewById(R.id.close);
        countryList = (ChooseCountryList) findViewById(R.id.countryListView);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("TAG", "onItemClick: " + position + "###" + countries.get(position).getCode());
                Intent intent = new Intent();
                intent.putExtra("country", countries.get(position).getCountry());
                intent.putExtra("code", countries.get(position).getCode());
                // Returns result code 4 with "country" and "code" extras for the caller to read.
                setResult(4, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        loadCountries();
    }

    @Override
    protected void initListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit uses the bottom enter and exit animations instead
        // of the default transition.
        overridePendingTransition(R.anim.enter_from_buttom, R.anim.exit_from_buttom);
    }

    /**
     * 加载国家嘛数据
     */
    private void loadCountries() {
        // loadTask is cleared only after a successful, non-null result; after a failure it stays
        // set, and later calls are ignored.
        if (loadTask == null) {
            loadTask = new CountryCodeRequest() {
                @Override
                public void onResult(boolean success, String message, List<ChooseCountryBean> msg) {
                    if (success) {
                        if (msg != null) {
                            countries = msg;
                            countryList.setData((ArrayList) msg);

                            loadTask = null;
                        }
                    }
                }
            }.buildQuery();
        }
    }
}
