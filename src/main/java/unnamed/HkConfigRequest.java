/*
 * Fetches the global app config and, on success, copies its values into DataCache string keys.
 * Each section is handled in turn: the check and message intervals, the launch cover and video
 * (preloading the image and starting a video download), the ad switches, the effect group ids, the
 * share URL templates, the per-platform share texts, and last the event header covers through
 * handleMessage. response.data is left as the JsonObject. The Activity passed to the constructor
 * is used for the image load and for the download task.
 */
package unnamed;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.EventHeaderCoverModel;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.ViewEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 全局配置接口
 *
 */
public class HkConfigRequest extends BaseRequest {
    /**
     * Holds the check-version interval as parsed back from the cache. It keeps its default of 0
     * until a config with "checkversioninterval" arrives.
     */
    private long checkVersionInterval;
    private Activity activity;

    public HkConfigRequest(Activity bolieActivity) {
        activity = bolieActivity;
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/common/api/hk_config";
    }

    @Override
    public void logResult() {
        super.logResult();
        if (response.isSuccess()) {
            // The cast requires response.data to be a JsonObject; any other JsonElement subtype
            // would throw a ClassCastException here.
            JsonObject jsonObject = (JsonObject) response.data;

            // 获取版本检测time 每隔checkVersionInterval去检测一次
            String versionInterval = CommonUtils.getJsonString(jsonObject, "checkversioninterval");
            // A null from getJsonString leaves the earlier cached value in place. The launch
            // fields below behave differently and are overwritten with an empty string.
            if (versionInterval != null) {
                DataCache.getInstance().putString("KEY_CHECK_VERSION_INTERVAL", versionInterval);
                // The value is read back from the cache after writing, so the field matches the
                // string the cache now holds, converted with StringConvertUtils.parseInt.
                checkVersionInterval = StringConvertUtils.parseInt(DataCache.getInstance().getString("KEY_CHECK_VERSION_INTERVAL"));
            }

            // 拉取通知信息消息的间隔时间
            String readMsgInterval = CommonUtils.getJsonString(jsonObject, "readmsg_interval");
            if (readMsgInterval != null) {
                DataCache.getInstance().putString("KEY_READ_MSG_INTERVAL", readMsgInterval);
            }

            // 启动图包含的内容
            JsonObject launch = CommonUtils.getJsonObject(jsonObject, "launch");
            if (launch != null) {
                //启动图片
                String launchCover = CommonUtils.getJsonString(launch, "cover");
                // The cover, data and video keys are reset to an empty string when absent or
                // empty, so values from an earlier config do not linger. displaytime, by contrast,
                // is written only when non-null.
                if (StringUtils.isNotEmpty(launchCover)) {
                    DataCache.getInstance().putString("KEY_LAUNCH_COVER", launchCover);
                    // Preloads the cover image through FrescoImageHelper, using the stored
                    // activity.
                    FrescoImageHelper.loadImage(activity, launchCover);
                } else {
                    DataCache.getInstance().putString("KEY_LAUNCH_COVER", "");
                }

                //启动图跳转数据
                String launchData = CommonUtils.getJsonString(launch, "data");
                if (!StringUtils.isEmpty(launchData)) {
                    DataCache.getInstance().putString("KEY_LAUNCH_COVER_DATA", launchData);
                } else {
                    DataCache.getInstance().putString("KEY_LAUNCH_COVER_DATA", "");
                }

                //启动信息图片延迟时间
                String launchDisplayTime = CommonUtils.getJsonString(launch, "displaytime");
                if (launchDisplayTime != null) {
                    DataCache.getInstance().putString("KEY_LAUNCH_COVER_DISPLAY_TIME", launchDisplayTime);
                }

                //启动视频
                String launchVideoUrl = CommonUtils.getJsonString(launch, "video");
                if (!StringUtils.isEmpty(launchVideoUrl)) {
                    DataCache.getInstance().putString("KEY_LAUNCH_VIDEO", launchVideoUrl);
                    // Starts the download task for the video as soon as the config arrives; see
                    // playLaunchVideo.
                    playLaunchVideo(launchVideoUrl);
                } else {
                    DataCache.getInstance().putString("KEY_LAUNCH_VIDEO", "");
                }

                // These two ad keys are read from the top-level object but written only inside the
                // launch branch, so a config without "launch" leaves them unchanged. A missing or
                // empty switch falls back to "1", and a missing or empty position falls back to an
                // empty string.
                String adsdk_close = CommonUtils.getJsonString(jsonObject, "adsdk_close");
                Logger.debug("adSDK", "adsdk_close: " + adsdk_close);
                if (StringUtils.isNotEmpty(adsdk_close))
                    DataCache.getInstance().putString("KEY_CONFIG_ADSDK_SWITCH", adsdk_close);
                else
                    DataCache.getInstance().putString("KEY_CONFIG_ADSDK_SWITCH", "1");

                String adsdk_position = CommonUtils.getJsonString(jsonObject, "adsdk_position");
                Logger.debug("adSDK", "adsdk_position: " + adsdk_position);
                if (StringUtils.isNotEmpty(adsdk_position))
                    DataCache.getInstance().putString("KEY_CONFIG_ADSDK_POSITION", adsdk_position);
                else
                    DataCache.getInstance().putString("KEY_CONFIG_ADSDK_POSITION", "");
            }

            //商汤
            if (StringUtils.isNotEmpty(CommonUtils.getJsonString(jsonObject, "huangka_id"))) {
                // Each of these three keys falls back to a fixed non-empty default when the
                // response value is empty, so after a successful config the cache holds a
                // non-empty value for each. The getter is called twice per key: once to test and
                // once to store.
                DataCache.getInstance().putString("KEY_SENSE_AR_GROUP_ID_HUANG_KA", CommonUtils.getJsonString(jsonObject, "huangka_id"));
            } else {
                DataCache.getInstance().putString("KEY_SENSE_AR_GROUP_ID_HUANG_KA", "YOUR_SENSE_AR_GROUP_ID_HUANG_KA");
            }

            if (StringUtils.isNotEmpty(CommonUtils.getJsonString(jsonObject, "sense_time"))) {
                DataCache.getInstance().putString("KEY_SENSE_AR_GROUP_ID", CommonUtils.getJsonString(jsonObject, "sense_time"));
            } else {
                DataCache.getInstance().putString("KEY_SENSE_AR_GROUP_ID", "YOUR_SENSE_AR_GROUP_ID");
            }

            if (StringUtils.isNotEmpty(CommonUtils.getJsonString(jsonObject, "sticker_version"))) {
                DataCache.getInstance().putString("KEY_SENSE_AR_SHOW_ANDROID_VERSION", CommonUtils.getJsonString(jsonObject, "sticker_version"));
            } else {
                DataCache.getInstance().putString("KEY_SENSE_AR_SHOW_ANDROID_VERSION", "18");
            }

            String videoPlayUrl = CommonUtils.getJsonString(jsonObject, "video_play_url");
            // Every "{scid}" in a template is rewritten to a %s format specifier; for example
            // ".../play/{scid}" becomes ".../play/%s".
            if (videoPlayUrl != null) {
                if (videoPlayUrl.contains("{scid}")) {
                    videoPlayUrl = videoPlayUrl.replace("{scid}", "%s");
                }
                DataCache.getInstance().putString("KEY_SHARE_VIDEO_PLAY_URL", StringConvertUtils.valueOf(videoPlayUrl));
            }

            String weiboPlayUrl = CommonUtils.getJsonString(jsonObject, "weibo_play_url");
            if (weiboPlayUrl != null) {
                if (weiboPlayUrl.contains("{scid}")) {
                    weiboPlayUrl = weiboPlayUrl.replace("{scid}", "%s");
                }
                DataCache.getInstance().putString("KEY_SHARE_WEIBO_PLAY_URL", StringConvertUtils.valueOf(weiboPlayUrl));
            }

            String imagePlayUrl = CommonUtils.getJsonString(jsonObject, "image_play_url");
            if (imagePlayUrl != null) {
                if (imagePlayUrl.contains("{scid}")) {
                    imagePlayUrl = imagePlayUrl.replace("{scid}", "%s");
                }
                DataCache.getInstance().putString("KEY_SHARE_IMAGE_URL", StringConvertUtils.valueOf(imagePlayUrl));
            }

            String downloadUrl = CommonUtils.getJsonString(jsonObject, "download_url");
            // The download URL is stored unchanged, without the placeholder rewrite.
            if (downloadUrl != null) {
                DataCache.getInstance().putString("KEY_SHARE_DOWNLOAD_URL", StringConvertUtils.valueOf(downloadUrl));
            }

            //各分享平台转发的语句
            JsonObject shareVideo = CommonUtils.getJsonObject(jsonObject, "share_video");
            if (shareVideo != null) {
                String weibo = CommonUtils.getJsonString(shareVideo, "weibo");
                String weixin = CommonUtils.getJsonString(shareVideo, "weixin");
                String weixinCircle = CommonUtils.getJsonString(shareVideo, "weixinCircle");
                String qq = CommonUtils.getJsonString(shareVideo, "qq");
                String qZone = CommonUtils.getJsonString(shareVideo, "qZone");
                // Only non-empty texts replace the GuideConfig values, so an absent platform keeps
                // its current text. An exception from one setter is swallowed, and the setters
                // after it do not run.
                try {
                    if (weibo != null && !weibo.equals("")) {
                        GuideConfig.setShareWeiboTxt(weibo);
                    }
                    if (weixin != null && !weixin.equals("")) {
                        GuideConfig.setShareWxTxt(weixin);
                    }
                    if (weixinCircle != null && !weixinCircle.equals("")) {
                        GuideConfig.setShareWxFriendsTxt(weixinCircle);
                    }
                    if (qq != null && !qq.equals("")) {
                        GuideConfig.setShareQqTxt(qq);
                    }
                    if (qZone != null && !qZone.equals("")) {
                        GuideConfig.setShareQqZoneTxt(qZone);
                    }
                } catch (Exception e) {
                }
            }

            //主页活动主题
            JsonObject eventIcon = CommonUtils.getJsonObject(jsonObject, "event_ico");
            // handleMessage is called even when "event_ico" is absent, and in that case it clears
            // the stored header covers.
            handleMessage(eventIcon);
        }
    }

    /**
     * Parses a JSON array of strings with Gson; on a syntax error it returns an empty list.
     */
    private static List<String> parseEventHeaderList(String json) {
        List<String> list = new ArrayList<String>();
        try {
            Gson gson = new Gson();
            list = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces the cached event header covers. It first blanks every "<key>$$" entry listed in the
     * saved cover list, and then the list itself. When both "keys" and "ico" are present, it
     * stores each key whose cover in "ico" is non-empty as "<key>$$" and saves the new list. For
     * example, keys ["a","b"] with ico {"a":"x.png"} sets "a$$" to "x.png" and saves a one-entry
     * list. Any exception is printed, and the clearing already done stays.
     */
    public static void handleMessage(JsonObject eventIcon) {
        try {
            List<EventHeaderCoverModel> api = EventHeaderCoverCache.loadEventHeaderCovers("event_header_cover_list");
            if (api != null) {
                for (int i = 0; i < api.size(); i++) {
                    if (api.get(i) != null && StringUtils.isNotEmpty(api.get(i).getKey()))
                        DataCache.getInstance().putString(api.get(i).getKey() + "$$", "");
                }
            }
            DataCache.getInstance().putString("event_header_cover_list", "");
            if (eventIcon != null) {
                JsonArray keys = CommonUtils.getJsonArray(eventIcon, "keys");
                JsonObject ico = CommonUtils.getJsonObject(eventIcon, "ico");
                if (keys != null && ico != null) {
                    List<EventHeaderCoverModel> list = new ArrayList<>();
                    List<String> keyList = parseEventHeaderList(keys.toString());
                    // The loop runs to keys.size() and indexes keyList, so it relies on the parsed
                    // list having the same length. A shorter list throws, and the catch below
                    // handles it.
                    for (int i = 0; i < keys.size(); i++) {
                        EventHeaderCoverModel model = new EventHeaderCoverModel();
                        // Empty keys, and keys with no cover or an empty one, are skipped, so the
                        // saved list can be shorter than keys.
                        if (StringUtils.isNotEmpty(keyList.get(i))) {
                            String cover = CommonUtils.getJsonString(ico, keyList.get(i));
                            if (StringUtils.isNotEmpty(cover)) {
                                model.setKey(keyList.get(i));
                                model.setHeaderCover(cover);
                                list.add(model);
                                DataCache.getInstance().putString(keyList.get(i) + "$$", cover);
                            }
                        }
                    }
                    EventHeaderCoverCache.saveEventHeaderCovers(list, "event_header_cover_list");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The download starts immediately, and the listener ignores every event, so nothing here
     * reacts to start, progress, completion or failure.
     */
    private void playLaunchVideo(String url) {
        // Only the URL argument is set; the other seven arguments are empty strings.
        VideoAndAudioModel videoModel = VideoAndAudioModel.setVideoModel("", "", "", url, "", "", "", "");
        ViewEntity viewEntity = new ViewEntity();
        VideoAudioDownloadTask downloadTask = new VideoAudioDownloadTask(activity, videoModel, viewEntity, new VideoAudioDownloadTask.VideoAudioDownloadListener() {
            @Override
            public void onComplete(Object file, ViewEntity viewEntity) {

            }

            @Override
            public void onStart(ViewEntity viewEntity) {

            }

            @Override
            public void onProgress(ViewEntity viewEntity) {

            }

            @Override
            public void onError(ViewEntity viewEntity) {

            }
        });
        downloadTask.execute();

    }
}
