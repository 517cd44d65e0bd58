package com.yixia.xiaokaxiu.view.imagefilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.model.imagefilter.ImageFilterModel;

import java.util.Observable;
import java.util.Observer;

/**
 * A single photo filter item. ThemeGroupLayout.addFilterItemView registers it as an observer; the
 * notified value is the name of the filter just picked, and the item with that name marks itself
 * selected.
 */
public class ImageFilterItemView extends RelativeLayout implements Observer {
    private ImageView iconView;
    private ImageView selectedIcon;
    private TextView titleText;
    private ImageFilterModel filter;
    private Context context;

    public ImageFilterItemView(Context context, ImageFilterModel filter) {
        super(context);
        this.filter = filter;
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_image_filter_item, this);

        iconView = (ImageView) findViewById(R.id.filter_imv);
        selectedIcon = (ImageView) findViewById(R.id.filter_checked_imv);
        titleText = (TextView) findViewById(R.id.filter_name_tv);

        titleText.setText(filter.getFilterName());
        if (filter.getFilterIconPath() != 0) {
            iconView.setImageResource(filter.getFilterIconPath());
        }
        // The first filter is the original picture, shown as picked at the start.
        if (filter.getFilterId() == 0) {
            selectedIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void update(Observable o, Object obj) {
        if (obj == null || filter == null) {
            return;
        }
        if (obj.equals(filter.getFilterName())) {
            selectedIcon.setVisibility(VISIBLE);
            titleText.setTextColor(context.getResources().getColor(R.color.yellow_selected));
        } else {
            selectedIcon.setVisibility(GONE);
            titleText.setTextColor(context.getResources().getColor(R.color.white_similar));
        }
    }
}
