// Stand-in for the JIT video view (com.jit.video.CustomTextureVideoView): the TextureVideoView that
// the players use; prepareSurface readies it again after it was hidden, opening the path if the
// player was let go meanwhile.
package com.jit.video;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTextureVideoView extends TextureVideoView {

    public CustomTextureVideoView(Context context) {
        super(context);
    }

    public CustomTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepareSurface() {
        if (mediaPlayer == null) {
            openVideo();
        } else {
            refreshSurface();
        }
    }
}
