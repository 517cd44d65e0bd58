/*
 * A theme list item that inflates view_theme_item and shows the title and icon of a
 * VideoEffectModel. As an Observer of ThemeGroupLayout's themeObservable, it marks itself selected
 * when a broadcast name matches its theme.
 */
package com.yixia.camera.record.ui.record.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.huangka.R;
import com.yixia.weibo.sdk.model.VideoEffectModel;

import java.util.Observable;
import java.util.Observer;

import unnamed.FrescoImageHelper;
import unnamed.ThemeUtil;

public class ThemeView extends RelativeLayout implements Observer {
    private ImageView downloadIcon;
    private SimpleDraweeView iconView;
    private ImageView selectedIcon;
    private TextView titleText;
    private TextView progressText;
    private VideoEffectModel theme;
    private Context context;

    public VideoEffectModel getTheme() {
        return theme;
    }

    public void setTheme(VideoEffectModel theme) {
        // This swaps the model used by update without refreshing the title or icon.
        this.theme = theme;
    }

    public ThemeView(Context context, VideoEffectModel theme) {
        super(context);
        this.theme = theme;
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_theme_item, this);

        downloadIcon = (ImageView) findViewById(R.id.icon_need_download);
        progressText = (TextView) findViewById(R.id.progress);
        iconView = (SimpleDraweeView) findViewById(com.yixia.camera.R.id.icon);
        selectedIcon = (ImageView) findViewById(R.id.selected);
        titleText = (TextView) findViewById(com.yixia.camera.R.id.title);

        titleText.setText(this.theme.effectNameChinese);

        // An empty theme starts out shown as selected.
        if (this.theme.isEmpty()) {
            selectedIcon.setVisibility(VISIBLE);
        }

        FrescoImageHelper.setFilePath(iconView, theme.effectIconPath);
    }

    public void setProgress(int progress) {
        // The number is shown as given, with no unit added.
        progressText.setText("" + progress);
    }

    @Override
    public void update(Observable o, Object obj) {
        try {
            if (obj == null || theme == null) {
                return;
            }

            // The payload must be a String[] of at least two entries, of which only the first is
            // compared. Any other type throws ClassCastException, which the empty catch ignores.
            String[] data = (String[]) obj;
            if (data == null || data.length <= 1) {
                return;
            }

            // A match shows the selected icon and the yellow title; anything else hides the icon
            // and sets the title back to white_similar.
            if (ThemeUtil.isSameTheme(theme.effectName, data[0])) {
                selectedIcon.setVisibility(VISIBLE);
                titleText.setTextColor(context.getResources().getColor(R.color.yellow_selected));
            } else {
                selectedIcon.setVisibility(GONE);
                titleText.setTextColor(context.getResources().getColor(R.color.white_similar));
            }
        } catch (Exception e) {
        }
    }
}
