package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The caption field of the publish screen.
 */
public class VideoPublishEditTextView extends EditText {

    public VideoPublishEditTextView(Context context) {
        super(context);
    }

    public VideoPublishEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
