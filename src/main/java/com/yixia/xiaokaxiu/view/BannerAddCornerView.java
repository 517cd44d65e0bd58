/*
 * An ImageView subclass that adds no drawing or behavior of its own; only the one-argument
 * constructor calls init, and init has no statements.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BannerAddCornerView extends ImageView {


    public BannerAddCornerView(Context context) {
        super(context);
        init(context);
    }

    public BannerAddCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAddCornerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(Context context) {

    }

}
