package com.yixia.xiaokaxiu.localvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StarMoreStarListView extends ListView {

    public StarMoreStarListView(Context context) {

        super(context);

    }

    public StarMoreStarListView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public StarMoreStarListView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large AT_MOST height so the list is as tall as all its items.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
