package unnamed;

import android.view.View;

import tv.garvoza.publish.activity.RecordActivity;

/**
 * 按直播类型创建推流控制：连麦直播用即构 (ConnMikeController)，推流设置为 "0" 时用金山
 * (KsyStreamerManager)，其余用云直播推流 (PublisherActivityStreamer)。root 里要有各自的预览 View。
 */
public class StreamControllerFactory {

    public static BaseMikeController createMorLive(RecordActivity activity, View root) {
        return new ConnMikeController(activity, root);
    }

    public static BaseMikeController createChannelZero(View root, RecordActivity activity) {
        return new KsyStreamerManager(root, activity);
    }

    public static BaseMikeController createDefault(RecordActivity activity, View root) {
        return new PublisherActivityStreamer(activity, root);
    }
}
