/*
 * Shows a TextureVideoView overlay that callers size and place through updateVideoSize, with a
 * PlayerCallbacks object built over the same view. The view is found and made transparent in
 * initTopBar, becomes opaque once it gets a positive size, and is released when the fragment's
 * view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jit.video.TextureVideoView;
import com.yixia.huangka.R;

public class GodSyncVideoFragment extends BaseTopBarFragment {
    public TextureVideoView videoView;
    public PlayerCallbacks videoController;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_god_sync_video, null);
        return view;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        videoView = (TextureVideoView) rootView.findViewById(R.id.videoview);
        // Must run after super.initTopBar() so that rootView, from which the video view is looked
        // up, is available.
        videoController = new PlayerCallbacks(videoView);
        updateVideoSize(0, 0);
    }

    /**
     * Scales the given size by density/3 and places the view 30 scaled px from the left and 30
     * scaled px above the screen bottom. At density 2.0 the scale is about 0.667, so a 300x600
     * video becomes 200x400, with a left margin of 20 and a top margin of screenHeight - 400 - 20.
     */
    public void updateVideoSize(int width, int height) {
        if (videoView != null) {
            if (width > 0 && height > 0) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setAlpha(1.0f);
                float scale = CommonUtils.getDensity(activity.getApplicationContext()) / 3.0f;
                int screenHeight = DeviceInfo.getScreenHeight();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ((float) width * scale), (int) ((float) height * scale));
                // anchored to the bottom-left corner of the screen
                params.setMargins((int) ((float) 30 * scale), screenHeight - (int) ((float) height * scale) - (int) ((float) 30 * scale), 0, 0);
                videoView.setLayoutParams(params);

            } else {
                // Without a positive width and height the view stays VISIBLE but fully
                // transparent, so it keeps its place in the layout; initTopBar starts it this way.
                videoView.setVisibility(View.VISIBLE);
                videoView.setAlpha(0);

            }
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initBackButton() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.release();
        }
    }
}
