package tv.garvoza.live.media;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The one live player shared by the live room's fragments. getSharedInstance(Context) creates it;
 * getSharedInstance() returns null before that.
 */
public class SharedLivePlayer {

    private static SharedLivePlayer sharedInstance;

    private final LivePlayer livePlayer;

    private SharedLivePlayer(Context context) {
        livePlayer = new LivePlayer(context);
    }

    public static synchronized SharedLivePlayer getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new SharedLivePlayer(context.getApplicationContext());
        }
        return sharedInstance;
    }

    public static synchronized SharedLivePlayer getSharedInstance() {
        return sharedInstance;
    }

    public void setDelegate(LivePlayer.LivePlayerDelegate delegate) {
        livePlayer.setDelegate(delegate);
    }

    public void setLogLevel(int level) {
        livePlayer.setLogLevel(level);
    }

    public void setUIVIew(SurfaceView view) {
        livePlayer.setUIVIew(view);
    }

    public void setBufferTime(int bufferTime) {
        livePlayer.setBufferTime(bufferTime);
    }

    public boolean isStart() {
        return livePlayer.isStart();
    }

    public void startPlay(String url) {
        livePlayer.startPlay(url);
    }

    public void stopPlay() {
        livePlayer.stopPlay();
    }
}
