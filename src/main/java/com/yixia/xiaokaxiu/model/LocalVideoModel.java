/*
 * Holds the data of one video entry as fields with getters and setters: file paths, music, font,
 * filter, voice, topic, source video, link addresses, layout sizes, trim range, and expiry and
 * sign strings. Several fields can be reached through two differently cased accessor pairs.
 * initWithResultSet builds an instance from a map of string values, parsing the numeric keys and,
 * for participating videos, overriding the layout type. Fields it does not read keep their Java
 * defaults or initializers. The nested interfaces group integer and string constants for source,
 * type, theme, layout mode, voice effect and default edit theme, and the type constants drive the
 * layout override.
 */
package com.yixia.xiaokaxiu.model;

import java.util.Map;

import unnamed.DataModel;
import unnamed.StringConvertUtils;

public class LocalVideoModel extends DataModel {
    public static final String LOCAL_VIDEO_MODEL = "LocalVideoModel";
    private static final long serialVersionUID = 1368248727614631961L;
    public long createtime;
    public String localvideocover;
    public String localvideoname;
    public String localvideopath;
    /**
     * Spelled memeberid here, in its accessors and in the map key initWithResultSet reads, so
     * renaming it means renaming the key too.
     */
    public int memeberid;

    public String musicpath;
    public String fontpath;
    public String filtername;
    public int filtertype;

    public int videotime;
    public String voiceid;
    public String topic;
    public String fromvideopath;
    public int videotype;
    public int fromvideoid;

    public String musiclinkurl;
    public String videolinkurl;

    public String transcodedvideopath;

    public int videostate;

    public String filterlinkurl;

    public String appFrom;

    /**
     * These four private fields, like the trim fields, usedFaceAnimation and the sign fields, can
     * only be set through their setters, and initWithResultSet leaves them at zero or null.
     */
    private long startPosition;
    private long endPosition;
    private float mediaWidth;
    private float mediaHeight;

    /**
     * These two paths have no accessors and are not filled by initWithResultSet, so callers write
     * and read the fields directly.
     */
    public String localvideoWebpPath;
    public String videoCoverRgbaPath;

    /**
     * Read from the map through parseFloatValue; xkxinputlayouttype is the one field
     * initWithResultSet may change from its stored value, through the override there.
     */
    public float xkxavwidth;
    public float xkxavheight;
    public float xkxavminsize;
    public int xkxinputlayouttype;

    /**
     * Stored as given; initWithResultSet does not check it against the SoundTouchInterface values,
     * so any string, or null, can land here.
     */
    public String soundtouch;

    private String usedFaceAnimation;

    /**
     * 合成时是否截取，默认leftProgress=0&&rightProgress=1000, 都是针对1000来的 </br>
     */
    private int leftProgress = 0;
    /** 最大1000 */
    private int rightProgress = 1000;
    /**
     * Nothing here checks that leftProgress is at most rightProgress, that both stay within 0 to
     * 1000, or that interceptionTime matches the span between them, so callers keep the three
     * consistent.
     */
    private long interceptionTime = 0;// 截取后生成视频的时长

    /**
     * expirationTime is kept as a String and videoid as a long, while fromvideoid above is an int;
     * initWithResultSet loads none of these three or sign.
     */
    private String expirationTime;
    private String sign;
    private long videoid;

    public float getMediaWidth() {
        return mediaWidth;
    }

    public void setMediaWidth(float mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public float getMediaHeight() {
        return mediaHeight;
    }

    public void setMediaHeight(float mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    public String getUsedFaceAnimation() {
        return usedFaceAnimation;
    }

    public void setUsedFaceAnimation(String usedFaceAnimation) {
        this.usedFaceAnimation = usedFaceAnimation;
    }

    public long getInterceptionTime() {
        return interceptionTime;
    }

    public void setInterceptionTime(long interceptionTime) {
        this.interceptionTime = interceptionTime;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public String getAppFrom() {
        return appFrom;
    }

    public void setAppFrom(String appFrom) {
        this.appFrom = appFrom;
    }

    public String getFilterlinkurl() {
        return filterlinkurl;
    }

    public void setFilterlinkurl(String filterlinkurl) {
        this.filterlinkurl = filterlinkurl;
    }

    public int getVideostate() {
        return videostate;
    }

    public void setVideostate(int videostate) {
        this.videostate = videostate;
    }

    public float getXkxavwidth() {
        return xkxavwidth;
    }

    public void setXkxavwidth(float xkxavwidth) {
        this.xkxavwidth = xkxavwidth;
    }

    public float getXkxavheight() {
        return xkxavheight;
    }

    public void setXkxavheight(float xkxavheight) {
        this.xkxavheight = xkxavheight;
    }

    public float getXkxavminsize() {
        return xkxavminsize;
    }

    public void setXkxavminsize(float xkxavminsize) {
        this.xkxavminsize = xkxavminsize;
    }

    public int getXkxinputlayouttype() {
        return xkxinputlayouttype;
    }

    public void setXkxinputlayouttype(int xkxinputlayouttype) {
        this.xkxinputlayouttype = xkxinputlayouttype;
    }

    public String getTranscodedvideopath() {
        return transcodedvideopath;
    }

    public void setTranscodedvideopath(String transcodedvideopath) {
        this.transcodedvideopath = transcodedvideopath;
    }

    public String getMusiclinkurl() {
        return musiclinkurl;
    }

    public void setMusiclinkurl(String musiclinkurl) {
        this.musiclinkurl = musiclinkurl;
    }

    public String getVideolinkurl() {
        return videolinkurl;
    }

    public void setVideolinkurl(String videolinkurl) {
        this.videolinkurl = videolinkurl;
    }

    public int getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(int filtertype) {
        this.filtertype = filtertype;
    }

    public String getMusicpath() {
        return musicpath;
    }

    public void setMusicpath(String musicpath) {
        this.musicpath = musicpath;
    }

    public String getFontpath() {
        return fontpath;
    }

    public void setFontpath(String fontpath) {
        this.fontpath = fontpath;
    }

    public int getVideotype() {
        return videotype;
    }

    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }

    public int getFromvideoid() {
        return fromvideoid;
    }

    public void setFromvideoid(int fromvideoid) {
        this.fromvideoid = fromvideoid;
    }

    public String getFromvideopath() {
        return fromvideopath;
    }

    public void setFromvideopath(String fromvideopath) {
        this.fromvideopath = fromvideopath;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getVoiceid() {
        return voiceid;
    }

    public void setVoiceid(String voiceid) {
        this.voiceid = voiceid;
    }

    public int getVideotime() {
        return videotime;
    }

    public void setVideotime(int videotime) {
        this.videotime = videotime;
    }

    public String getFiltername() {
        return filtername;
    }

    public void setFiltername(String filtername) {
        this.filtername = filtername;
    }

    /**
     * Like the other camel-cased pairs below (filter type, music, font, and local video path,
     * cover and name), this pair repeats a lower-case accessor and shares its field, so
     * setFilterName("x") followed by getFiltername() returns "x".
     */
    public String getFilterName() {
        return filtername;
    }

    public void setFilterName(String filterName) {
        this.filtername = filterName;
    }

    public String getLocalvideopath() {
        return localvideopath;
    }

    public void setLocalvideopath(String localvideopath) {
        this.localvideopath = localvideopath;
    }

    public String getLocalvideocover() {
        return localvideocover;
    }

    public void setLocalvideocover(String localvideocover) {
        this.localvideocover = localvideocover;
    }

    public String getLocalvideoname() {
        return localvideoname;
    }

    public void setLocalvideoname(String localvideoname) {
        this.localvideoname = localvideoname;
    }

    public int getFilterType() {
        return filtertype;
    }

    public void setFilterType(int filterType) {
        this.filtertype = filterType;
    }

    public String getMusicPath() {
        return musicpath;
    }

    public void setMusicPath(String musicPath) {
        this.musicpath = musicPath;
    }

    public String getFontPath() {
        return fontpath;
    }

    public void setFontPath(String fontPath) {
        this.fontpath = fontPath;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getMemeberid() {
        return memeberid;
    }

    public void setMemeberid(int memeberid) {
        this.memeberid = memeberid;
    }

    /**
     * Same field as getLocalvideopath; the two spellings are interchangeable.
     */
    public String getLocalVideoPath() {
        return localvideopath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localvideopath = localVideoPath;
    }

    public String getLocalVideoCover() {
        return localvideocover;
    }

    public void setLocalVideoCover(String localVideoCover) {
        this.localvideocover = localVideoCover;
    }

    public String getLocalVideoName() {
        return localvideoname;
    }

    public void setLocalVideoName(String localVideoName) {
        this.localvideoname = localVideoName;
    }

    /**
     * Not loaded from the map, so a model built by initWithResultSet reports isLocal() false until
     * setLocal(true) is called.
     */
    private boolean isLocal;

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    /**
     * Returns null for a null map. Otherwise each key read has the same name as its field. Fields
     * with no key here (trim range, media size and positions, sign data, videoid, isLocal,
     * appFrom, face animation, webp and rgba paths) keep their defaults, such as rightProgress
     * 1000. The return type is DataModel, so callers cast to reach the fields.
     */
    public static DataModel initWithResultSet(Map<String, String> map) {
        LocalVideoModel localVideoModel = null;
        if (map != null) {
            localVideoModel = new LocalVideoModel();
            localVideoModel.createtime = StringConvertUtils.parseLong(map.get("createtime"));
            localVideoModel.localvideocover = map.get("localvideocover");
            localVideoModel.localvideoname = map.get("localvideoname");
            localVideoModel.localvideopath = map.get("localvideopath");
            localVideoModel.memeberid = StringConvertUtils.parseInt(map.get("memeberid"));

            localVideoModel.musicpath = map.get("musicpath");
            localVideoModel.fontpath = map.get("fontpath");
            localVideoModel.filtername = map.get("filtername");
            localVideoModel.filtertype = StringConvertUtils.parseInt(map.get("filtertype"));

            localVideoModel.videotime = StringConvertUtils.parseInt(map.get("videotime"));
            localVideoModel.voiceid = map.get("voiceid");
            // topic, fromvideopath and filterlinkurl pass through valueOf. The other text fields
            // take map.get as is, so they are null when their key is absent.
            localVideoModel.topic = StringConvertUtils.valueOf(map.get("topic"));
            localVideoModel.fromvideopath = StringConvertUtils.valueOf(map.get("fromvideopath"));

            // videotype must be assigned before the layout override below, which reads it from the
            // model rather than from the map.
            localVideoModel.videotype = StringConvertUtils.parseInt(map.get("videotype"));
            localVideoModel.fromvideoid = StringConvertUtils.parseInt(map.get("fromvideoid"));

            localVideoModel.musiclinkurl = map.get("musiclinkurl");
            localVideoModel.videolinkurl = map.get("videolinkurl");
            localVideoModel.transcodedvideopath = map.get("transcodedvideopath");

            localVideoModel.videostate = StringConvertUtils.parseInt(map.get("videostate"));
            localVideoModel.filterlinkurl = StringConvertUtils.valueOf(map.get("filterlinkurl"));

            // These are read as floats, so fractional values such as 720.5 are kept; a missing or
            // unparsable value yields 0.
            localVideoModel.xkxavwidth = parseFloatValue(map.get("xkxavwidth"));
            localVideoModel.xkxavheight = parseFloatValue(map.get("xkxavheight"));
            localVideoModel.xkxavminsize = parseFloatValue(map.get("xkxavminsize"));
            // Parsed into a local first so the override can test the raw value before the field is
            // written.
            int layoutType = StringConvertUtils.parseInt(map.get("xkxinputlayouttype"));
            // participating videos reset any non-negative layout type to 0
            localVideoModel.xkxinputlayouttype = (localVideoModel.videotype == LocalVideoModelTypeInterface.TYPE_PARTICIPATE && layoutType >= 0) ? 0
                    : layoutType;

            localVideoModel.soundtouch = map.get("soundtouch");

        }
        return localVideoModel;
    }

    /**
     * Float.parseFloat trims surrounding whitespace and accepts forms such as "1e3" (1000.0) and
     * "NaN". Only null or a NumberFormatException gives 0, so "NaN" stays NaN.
     */
    private static float parseFloatValue(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Source codes 1 to 5; LOCAL_VIDEO_FROM is a string constant, not one of the codes.
     */
    public interface LocalVideoModelFromInterface {
        String LOCAL_VIDEO_FROM = "local_video_from";
        /** 云摄像页面 */
        int FROM_MAIN = 1;
        /** 本地视频编辑页 */
        int FROM_LOCAL = 2;
        /** 发起页面 */
        int FROM_INITATE_RECORD = 3;
        /** 秒拍 */
        int FROM_MIAO_PAI = 4;
        /** 本地相册第三方调用 */
        int FROM_LOCAL_ALBUM = 5;
    }

    /**
     * Type codes run 0 to 4 and 6 to 10, with no 5; initWithResultSet compares videotype with
     * TYPE_PARTICIPATE.
     */
    public interface LocalVideoModelTypeInterface {
        /** 默认 */
        int TYPE_DEFAULT = 0;
        /** 主导 */
        int TYPE_INITIATE = 1;
        /** 合作 */
        int TYPE_PARTICIPATE = 2;
        /** 神同步 */
        int TYPE_GOD_SYNCHRONIZATION = 3;
        /** 第三方的原创录制 */
        int TYPE_ORIGINAL = 4;
        /** 原创同框 */
        int TYPE_ORIGINAL_TOGETHER = 6;
        /** 3D原创同框 */
        int TYPE_3D_ORIGIN_TOGETHER = 7;
        /** 1D相册 */
        int TYPE_ORIGIN_IMAGE = 8;
        /** 黄卡 */
        int TYPE_HUANGKA = 9;
        /** 黄卡的图文 */
        int TYPE_HUANGKA_APP = 10;
    }

    /**
     * Integer theme codes; none of the fields loaded by initWithResultSet is compared with them.
     */
    public interface LocalVideoModelThemeTypeInterface {
        /** 在线主题 */
        int THEME_TYPE_ONLINE = 4101;
        /** 中置主题 */
        int THEME_TYPE_CENTER = 4102;
        /** 秒拍传入的主题 */
        int THEME_TYPE_MIAOPAI = 4103;
        /** 3D的类型 */
        int THEME_TYPE_ONLINE_3D_ORG_TOG = 31;
    }

    /**
     * TYPE_NO_MV is the only negative code, so it is the one value the participating-video
     * override keeps; 1 and 2 are turned into 0, which has no constant here.
     */
    public interface XkxLayoutInputTypeInterface {
        /** 没有任何类型 */
        int TYPE_NO_MV = -1;
        /** 分屏模式 */
        int TYPE_SPLIT_SCREEN = 1;
        /** 画中画模式 */
        int TYPE_PIP = 2;
    }

    /**
     * Each non-empty entry is a string of five space-separated numbers, so comparing one with the
     * soundtouch field needs equals rather than ==.
     */
    public interface SoundTouchInterface {
        /** none */
        String SOUNDTOUCH_EMPTY = "";
        /** 防萌化_正太 */
        String SOUNDTOUCH_NVSHENG = "1.0 1.0 1.0 3.0 1";
        /** 网络萝莉 */
        String SOUNDTOUCH_WANGHONG = "1.3 1.0 1.0 3.0 1";
        /** 低沉大叔 */
        String SOUNDTOUCH_DASHUDAD = "1.0 1.0 1.0 -5.0 1";
        /** 机器人 */
        String SOUNDTOUCH_JIQIREN = "1.8 1.0 1.0 3.0 1";
        /** 卡通萝莉 */
        String SOUNDTOUCH_LOLI = "1.0 1.0 1.0 6.0 1";
        /** 怪兽 */
        String SOUNDTOUCH_GUAISHOU = "1.0 1.0 1.0 -9.0 1";
    }

    /**
     * YUANSHI is the empty string, the same value as SOUNDTOUCH_EMPTY, so the two can only be told
     * apart by context, not by value.
     */
    public interface VideoEditDefaultThemeInterface {
        /** 柔光 */
        String ROUGUANG = "meiyan rouguang";
        /** 原始 */
        String YUANSHI = "";
    }

}
