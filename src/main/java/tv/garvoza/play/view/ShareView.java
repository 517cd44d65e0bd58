package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import tv.garvoza.base.bean.LiveBean;
import unnamed.ProfileNavigator;

/**
 * 直播结束页的分享按钮：点了打开这场直播的分享面板
 */
public class ShareView extends TextView {

    private LiveBean liveBean;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveBean != null) {
                    new ProfileNavigator().share(getContext(), liveBean, null);
                }
            }
        });
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }
}
