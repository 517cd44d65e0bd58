package com.yixia.xkxlibrary.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.xkxlibrary.R;
import com.yixia.xkxlibrary.bean.ChooseCountryBean;

import java.util.ArrayList;

/**
 * List of countries with their dialling codes, in the order given. The first row of each group
 * (sort) shows the group's letter above it; rows and positions stay one to one with the data.
 */
public class ChooseCountryList extends ListView {

    private ArrayList<ChooseCountryBean> countries = new ArrayList<ChooseCountryBean>();
    private final CountryAdapter adapter = new CountryAdapter();

    public ChooseCountryList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public ChooseCountryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setData(ArrayList<ChooseCountryBean> countries) {
        this.countries = countries;
        adapter.notifyDataSetChanged();
    }

    private class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_country, parent, false);
            }
            ChooseCountryBean country = countries.get(position);
            TextView sortView = (TextView) convertView.findViewById(R.id.country_sort);
            String sort = country.getSort();
            boolean groupStart = position == 0 || !TextUtils.equals(sort, countries.get(position - 1).getSort());
            sortView.setText(sort);
            sortView.setVisibility(groupStart && !TextUtils.isEmpty(sort) ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.country_name)).setText(country.getCountry());
            ((TextView) convertView.findViewById(R.id.country_code)).setText("+" + country.getCode());
            return convertView;
        }
    }
}
