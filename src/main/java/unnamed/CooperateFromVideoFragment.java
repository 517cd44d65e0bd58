/*
 * Shows the source video's side of a cooperate recording: once the top bar is set up, it finds a
 * video view and a cover image and sizes both from the screen width. It then loads the cover from
 * the hosting CooperateRecorderActivity's model. CooperateRecorderFragment reads the public
 * videoView and coverImage fields to drive playback, so they are only usable after initTopBar has
 * run. The video view is released when the fragment's view is destroyed.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jit.video.TextureVideoView;
import com.yixia.huangka.R;
import com.yixia.xiaokaxiu.controllers.activity.together.CooperateRecorderActivity;

public class CooperateFromVideoFragment extends BaseTopBarFragment {

    private RelativeLayout videoContainer;

    public TextureVideoView videoView;

    public SimpleDraweeView coverImage;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, inflate returns the layout's root view unattached and without parent
        // layout params.
        return inflater.inflate(R.layout.fragment_cooperate_from_video, null);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();

        videoView = (TextureVideoView) rootView.findViewById(R.id.videoview);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.video_cover_img);

        videoContainer = (RelativeLayout) rootView.findViewById(R.id.from_video_view);

        int width = DeviceInfo.getScreenWidth();

        // The video is a W×W square with -W/4 margins on both sides. For W=1080 it is 1080×1080
        // and overhangs by 270 px left and right, so its middle 540 px line up with the 540×1080
        // overlay and cover below.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        lp.setMargins(-width / 4, 0, -width / 4, 0);

        rootView.findViewById(R.id.overlay_rl).setLayoutParams(new RelativeLayout.LayoutParams(width / 2, width));

        videoView.setLayoutParams(lp);

        coverImage.getLayoutParams().height = width;
        coverImage.getLayoutParams().width = width / 2;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        loadCoverImage();
    }

    private void loadCoverImage() {
        // The cover loads only under CooperateRecorderActivity with a non-null model and cover
        // string; otherwise the image stays empty.
        if (getActivity() != null && getActivity() instanceof CooperateRecorderActivity) {
            CooperateRecorderActivity activity = (CooperateRecorderActivity) getActivity();
            if (activity.videoAndAudioModel != null && activity.videoAndAudioModel.cover != null) {
                Uri uri = Uri.parse(activity.videoAndAudioModel.cover);
                coverImage.setImageURI(uri);
            }
        }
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

        // The player is released here, but the field keeps pointing at the released view.
        if (videoView != null) {
            videoView.release();
        }
    }
}
