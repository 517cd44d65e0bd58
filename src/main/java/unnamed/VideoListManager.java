/*
 * Keeps one shared, filtered video list with a selected index and hands out windows of it for
 * paging. setVideoList must run first, because each query returns null until videoList exists.
 * getNearbyVideos, getNextVideos and getPreviousVideos each clear and refill the same nearbyVideos
 * list and return it. The start flag is set by the first and third of these. appendVideos grows
 * the list, and postVideoListEvent announces changes through EventBus.
 */
package unnamed;

import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.model.eventbus.VideoListEvent;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * 视频列表管理,单例
 */
public class VideoListManager {

    private static VideoListManager instance;

    private ArrayList<VideoModel> videoList;//当前视频列表（列表）
    private ArrayList<VideoModel> nearbyVideos;//附近的视频
    /**
     * Half-width of the window that getNearbyVideos returns: 11 entries before the selected one
     * and up to 10 after it.
     */
    private int range = 11;
    private boolean reachedStart;
    private boolean reachedEnd;
    private int selectedIndex;

    public static VideoListManager getInstance() {
        if (null == instance) {
            instance = new VideoListManager();
        }
        return instance;
    }

    /**
     * 设置视频列表并标记video选中状态
     */
    public void setVideoList(List<VideoModel> videoModels, VideoModel video) {
        // A null or empty list is ignored entirely, so the previous list, selection and flags stay
        // as they were.
        if (videoModels != null && videoModels.size() > 0) {
            if (videoList == null) {
                videoList = new ArrayList<VideoModel>();
            } else {
                videoList.clear();
            }
            if (nearbyVideos == null) {
                nearbyVideos = new ArrayList<VideoModel>();
            } else {
                nearbyVideos.clear();
            }

            reachedStart = false;
            reachedEnd = false;
            for (VideoModel videoModel : videoModels) {
                    // Keeps only non-null entries with no eventmodel, no advItemModel and a
                    // non-zero videoid. selectedIndex therefore counts positions in this filtered
                    // list, not in the caller's list.
                    if (null != videoModel && null  == videoModel.eventmodel && null == videoModel.advItemModel && videoModel.videoid !=0) {
                        videoList.add(videoModel);
                    }
            }
            if (videoList != null && videoList.contains(video)) {
                selectedIndex = videoList.indexOf(video);
            } else {
                // If video is null, filtered out or absent (matched by equals through contains and
                // indexOf), the selection falls back to the first entry.
                selectedIndex = 0;
            }

        }
    }

    /**
     * 获取选中视频前后range个数的视频
     */
    public ArrayList<VideoModel> getNearbyVideos() {
        if (videoList != null) {
            if (nearbyVideos == null) {
                nearbyVideos = new ArrayList<VideoModel>();
            } else {
                nearbyVideos.clear();
            }
            // With the first entry selected, the break check runs after the add, so indices 0
            // through 21 are added: up to 22 entries.
            if (selectedIndex == 0) {
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i) != null) {
                        nearbyVideos.add(videoList.get(i));
                    }
                    if(i > 20) {
                        break;
                    }
                }
                reachedStart = true;
                return nearbyVideos;
            }

            // The window [selected-11, selected+11) is clipped to the list. For example,
            // selectedIndex 15 in a 40-item list gives indices 4 to 25, and selectedIndex 5 gives
            // 0 to 15.
            int index_start = selectedIndex - range > 0 ? selectedIndex - range : 0;
            int index_end = selectedIndex + range < videoList.size() ? selectedIndex + range : videoList.size();
            for (int i = index_start; i < index_end; i++) {
                if (videoList.get(i) != null) {
                    nearbyVideos.add(videoList.get(i));
                }
            }
        }
        // This is the shared nearbyVideos field, which the next paging call clears. Callers that
        // keep the result should copy it. If no list was ever set, this is null.
        return nearbyVideos;
    }

    /**
     * 发送列表变动事件
     */
    public void postVideoListEvent(String type, int value) {

        VideoListEvent videoListEvent = new VideoListEvent(type, value);
        // Posted on the default EventBus, so only subscribers registered there receive it.
        EventBus.getDefault().post(videoListEvent);
    }

    /**
     * 获取下一批视频
     */
    public ArrayList<VideoModel> getNextVideos(VideoModel video, int limit, String ignorePosition) {
        if (videoList != null && videoList.contains(video)) {
            if (nearbyVideos == null) {
                nearbyVideos = new ArrayList<VideoModel>();
            } else {
                nearbyVideos.clear();
            }
            int index = videoList.indexOf(video);
            // For example, with size 10, index 3 and limit 4, next is 7 and indices 4 to 7 are
            // returned. With limit 8, next is 11, past the end, so indices 4 to 9 are returned
            // instead.
            int next = index + limit;
            if (next >= videoList.size()) {
                int last = videoList.size();
                for (int i = index + 1; i < last; i++) {
                    if (videoList.get(i) != null) {
                        nearbyVideos.add(videoList.get(i));
                    }
                }

                return nearbyVideos;
            }
            for (int i = index + 1; i <= next; i++) {
                if (videoList.get(i) != null) {
                    nearbyVideos.add(videoList.get(i));
                }
            }
        }
        return nearbyVideos;

    }

    /**
     * 获取前一批视频列表
     */
    public ArrayList<VideoModel> getPreviousVideos(VideoModel video, int limit) {
        if (videoList != null && videoList.contains(video)) {
            if (nearbyVideos == null) {
                nearbyVideos = new ArrayList<VideoModel>();
            } else {
                nearbyVideos.clear();
            }
            int index = videoList.indexOf(video);
            int previous = index - limit;
            // A previous of 0 or less takes everything before index and marks the start as
            // reached; for example, index 4 with limit 5 gives 0 to 3. Otherwise, index 8 with
            // limit 5 returns 3 to 7 and clears the flag.
            if (previous <= 0) {
                for (int i = 0; i < index; i++) {
                    if (videoList.get(i) != null) {
                        nearbyVideos.add(videoList.get(i));
                    }
                }
                reachedStart = true;
                return nearbyVideos;
            }
            for (int i = previous; i < index; i++) {
                if (videoList.get(i) != null) {
                    nearbyVideos.add(videoList.get(i));
                }
            }
            reachedStart = false;
        }
        return nearbyVideos;

    }

    /**
     * 添加视频至列表尾部
     */
    public void appendVideos(List<VideoModel> models) {
        if (videoList != null && models != null) {
            videoList.addAll(models);
        }
    }

    /**
     * index有效时添加视频至列表尾部 保留原纪录
     */
    public void addVideosAt(List<VideoModel> models, int index) {
        // index only gates the append: it must lie in [0, size), so an empty list accepts nothing.
        // The models still go at the end.
        if (videoList != null && models != null && index < videoList.size() && index >= 0) {
            videoList.addAll(models);
        }
    }

    /**
     * 是否已到列表开头
     */
    public boolean hasReachedStart() {
        return reachedStart;
    }

    public boolean hasReachedEnd() {
        return reachedEnd;
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    /**
     * 重置数据
     */
    public void reset() {

        reachedStart = false;
        reachedEnd = false;
        if (videoList != null) {
            videoList.clear();
        }
        if (nearbyVideos != null) {
            nearbyVideos.clear();
        }
    }
}
