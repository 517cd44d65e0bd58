/*
 * Extends the platform MediaController so that showing or hiding the controller also shows or
 * hides an optional support ActionBar. On hide it also sets every view in hiddenViews to GONE,
 * then empties that list.
 */
package com.yixia.play.widget.media;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;

import unnamed.PlayerMediaController;

public class AndroidMediaController extends MediaController implements PlayerMediaController {

    private ActionBar supportActionBar;

private ArrayList<View> hiddenViews = new ArrayList<>();

    public AndroidMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AndroidMediaController(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Brings the new ActionBar into line with the controller's current visibility right away,
     * instead of waiting for the next show or hide. Passing null detaches it.
     */
    public void setSupportActionBar(@Nullable ActionBar actionBar) {
        supportActionBar = actionBar;

        if (actionBar != null) {
            if (isShowing()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (supportActionBar != null) {
            supportActionBar.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // The list is cleared after the loop, so each view is hidden once; later hides touch only
        // views added since.
        for (View view : hiddenViews) {
            view.setVisibility(View.GONE);
        }
        hiddenViews.clear();
    }
}
