// Stand-in for com.lu.cif.esar.pulltorefreshlibrary.PullToRefreshFrameLayout, a private wrapper over
// ultra-ptr: the served PtrClassicFrameLayout (pull-down header, setPtrHandler, autoRefresh,
// refreshComplete), under the name the layouts and callers use.
package com.lu.cif.esar.pulltorefreshlibrary;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PullToRefreshFrameLayout extends PtrClassicFrameLayout {

    public PullToRefreshFrameLayout(Context context) {
        super(context);
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
