/*
 * Holds one video effect (theme, filter or MV) with its music, overlay text settings and download
 * state, built either from a JSON theme description or from a POThemeSingle. Both constructors
 * derive effectID from effectName and derive effectType from flags, with a filter forcing type 11;
 * in the JSON path an explicit themeType overrides both. Equality and hashing use effectName
 * alone, so copyTheme can refresh other fields from another model without changing which effect an
 * instance equals. Download status and progress are plain public fields that callers update.
 */
package com.yixia.weibo.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FileDeleter;
import unnamed.BlankTextUtil;

/**
 * 视频特效模型
 */
public class VideoEffectModel implements Serializable {
    /**
     * Reserved IDs for the three names matched in the JSON constructor; any other non-empty name
     * gets its String hash as ID.
     */
    public static int EFFECT_ID_NONE = 0;
    public static int EFFECT_ID_STORE = 1;
    public static int EFFECT_ID_NONE_MUSIC = 2;//音乐
    public static int EFFECT_ID_MIAOPAI = 3;
    private static String EFFECT_NAME_NONE = "empty";
    private static String EFFECT_NAME_STORE = "store";
    public static String EFFECT_NAME_MIAOPAI = "miaopai";

    /**
     * 标识ID
     */
    public int effectID;
    /**
     * 特效名 主标识
     */
    public String effectName;
    /**
     * 特效中文名
     */
    public String effectNameChinese;
    /**
     * 特效英文名
     */
    public String effectNameEnglish;
    /**
     * 特效台湾名
     */
    public String effectNameTaiwan;
    /**
     * 特效路径
     */
    public String effectPath;

    /**
     * sthid
     */
    public String sthid;
    /**
     * 文件扩展名
     */
    public String fileExt;
    /**
     * 特效图标
     */
    public int effectIconResource;

    /**
     * 特效图标网络地址
     */
    public String effectIconPath;
    /**
     * 特效预览视频
     */
    public String previewVideoPath;
    /**
     * 特效下载地址
     */
    public String effectDownloadUrl;
    /**
     * 预览视频图标
     */
    public String effectPreviewVideoIcon;
    /**
     * 特效描述
     */
    public String effectDescription;
    /**
     * 特效类型
     */
    public int effectType = 0;


    /**
     * Transient because Music does not implement Serializable, so serializing a model with a
     * non-null list would otherwise fail; after deserialization the list is null. Only the JSON
     * constructor fills it.
     */
    public transient ArrayList<Music> musicList;
    /**
     * 是不是来自网络的主题
     */
    public boolean isFormNet;

    /**
     * One entry of the JSON "music" array; the first entry supplies the model's own music fields.
     */
    public static class Music {
        public String musicName;
        public String musicTitle;
        public String musicCategory;
        public String musicPath;
    }

    /**
     * Top-level music of the effect; both constructors fill a blank musicTitle from musicName.
     */
    public String musicName;
    public String musicTitle;
    public String musicPath;

    /**
     * 音乐分类
     */
    public String category;
    /**
     * 字体大小
     */
    public int textSize;
    /**
     * 是否加粗
     */
    public boolean textBold;
    /**
     * 文字的位置
     */
    public String textGravity;
    /**
     * 文字x偏移
     */
    public int textX;
    /**
     * 文字y偏移
     */
    public int textY;
    /**
     * 文字背景颜色
     */
    public String textBackground;
    /**
     * 文字颜色
     */
    public String textColor;

    /**
     * 特效当前状态
     */
    public DownloadStatus downloadStatus;

    /**
     * 特效下载状态
     */
    public enum DownloadStatus {
        NEED_DOWNLOAD, // 需要下载
        NEED_SYNCHRONIZE, // 数据需要同步
        DOWNLOADING, // 正在下载
        DOWNLOADED // 下载完成
    }

    private Object tag;

    /**
     * 下载百分分比进度
     */
    public int downloadProgress;

    public void setTag(Object view) {
        this.tag = view;
    }

    public Object getTag() {
        return tag;
    }

    public VideoEffectModel() {
    }

    /**
     * Parses a theme JSON object; missing keys give optString's empty string, optInt's 0 and
     * optBoolean's false or stated default. Example: themeName "Store" is matched
     * case-insensitively and gets EFFECT_ID_STORE = 1.
     */
    public VideoEffectModel(JSONObject data) {
        // Spaces become underscores, so "My Theme" is stored as "My_Theme" and its effectID is the
        // hash of the underscored name.
        this.effectName = (data.optString("themeName")).replace(" ", "_");
        // An empty name skips ID assignment and leaves effectID at 0, the same value as
        // EFFECT_ID_NONE.
        if (this.effectName != null && this.effectName.length() > 0) {
            if (this.effectName.equalsIgnoreCase(EFFECT_NAME_NONE)) {
                this.effectID = EFFECT_ID_NONE;
            } else if (this.effectName.equalsIgnoreCase(EFFECT_NAME_STORE)) {
                this.effectID = EFFECT_ID_STORE;
            } else if (this.effectName.equalsIgnoreCase(EFFECT_NAME_MIAOPAI)) {
                this.effectID = EFFECT_ID_MIAOPAI;
            } else {
                this.effectID = this.effectName.hashCode();
            }
        }

        this.effectNameChinese = BlankTextUtil.trimOrEmpty(data.optString("themeDisplayName"));


        isEmpty = data.optBoolean("isEmpty", false);
        fileExt = data.optString("ext");

        // When an "MV" key is present it decides MV status over the boolean "isMV", and only the
        // value 1 counts.
        boolean isMv = data.optBoolean("isMV", false);
        if (data.has("MV")) {
            isMv = data.optInt("MV", 0) == 1;
        }
        if (isMv)
            effectType = 5;

        // Later assignments win: MV sets type 5, a filter then overrides it with 11, and a
        // "themeType" key overrides both. For example, isMV and isFilter both true with no
        // themeType gives 11, so isMV() returns false. Filters with a blank "ext" default to
        // ".bmp".
        boolean filter = data.optBoolean("isFilter", false);
        if (filter && BlankTextUtil.isBlank(fileExt)) {
            fileExt = ".bmp";
        }

        if (filter)
            effectType = 11;

        if (data.has("themeType")) {
            effectType = data.optInt("themeType");
        }

        musicName = data.optString("musicName");
        musicTitle = data.optString("musicTitle");
        // A blank title falls back to the name with underscores shown as spaces: "sunny_day"
        // becomes "sunny day".
        if (BlankTextUtil.isBlank(musicTitle)) {
            musicTitle = BlankTextUtil.trimOrEmpty(musicName).replace("_", " ");
        }
        category = data.optString("musicCategory");

        // Array items that are not JSON objects are skipped, so musicList can be shorter than the
        // array or empty.
        if (data.has("music")) {
            JSONArray list = data.optJSONArray("music");
            if (list != null) {
                musicList = new ArrayList<Music>(list.length());
                for (int i = 0, size = list.length(); i < size; i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        Music music = new Music();
                        music.musicName = item.optString("musicName");
                        music.musicTitle = item.optString("musicTitle");
                        if (BlankTextUtil.isBlank(music.musicTitle)) {
                            music.musicTitle = BlankTextUtil.trimOrEmpty(music.musicName).replace("_", " ");
                        }

                        music.musicCategory = item.optString("musicCategory");
                        musicList.add(music);
                    }
                }
                // The first entry replaces the top-level musicName, musicPath, musicTitle and
                // category read above; an empty list keeps them.
                if (musicList.size() > 0) {
                    Music music = musicList.get(0);
                    if (music != null) {
                        musicName = music.musicName;
                        musicPath = music.musicPath;
                        musicTitle = music.musicTitle;
                        category = music.musicCategory;
                    }
                }
            }
        }

        // Overlay text settings are set only when a "text" object exists; otherwise they keep 0,
        // false and null.
        JSONObject text = data.optJSONObject("text");
        if (text != null) {
            textSize = text.optInt("textSize");
            textBold = text.optBoolean("textBold");
            textGravity = text.optString("gravity");
            textX = text.optInt("x");
            textY = text.optInt("y");
            textBackground = text.optString("background");
            textColor = text.optString("textColor");
        }

        message = data.optString("message");

        isCity = data.optBoolean("isCity");
        isCityPinyin = data.optBoolean("isCityPinyin");
        isWeather = data.optBoolean("isWeather");
    }

    /**
     * Builds a downloadable theme. effectID is always the name's hash here, with no reserved IDs.
     * Status starts at NEED_DOWNLOAD, and a filter again forces type 11 over source.themeType,
     * with ".bmp" as the default extension.
     */
    public VideoEffectModel(POThemeSingle source) {
        effectIconPath = source.themeIcon;
        effectName = source.themeName;
        if (effectName != null && effectName.length() > 0) {
            effectID = effectName.hashCode();
        }
        previewVideoPath = source.previewVideoPath;

        effectNameChinese = source.themeDisplayName;

        isEmpty = source.isEmpty();

        fileExt = source.fileExt;

        downloadStatus = DownloadStatus.NEED_DOWNLOAD;
        effectDownloadUrl = source.themeDownloadUrl;
        effectDescription = source.desc;
        effectType = source.themeType;
        sthid = source.sthid;
        effectPreviewVideoIcon = source.channel_pic;
        boolean filter = source.isFilter();
        if (filter && BlankTextUtil.isBlank(fileExt)) {
            fileExt = ".bmp";
        }
        if (filter)
            effectType = 11;

        //音乐配置
        if (BlankTextUtil.isNotBlank(source.musicName)) {
            musicName = source.musicName;
            musicTitle = source.musicTitle;
            musicPath = source.musicPath;
        } else {
            musicName = source.themeName;
            musicTitle = source.themeDisplayName;
            musicPath = source.themeUrl;
        }

        if (BlankTextUtil.isBlank(musicTitle)) {
            musicTitle = BlankTextUtil.trimOrEmpty(musicName).replace("_", " ");
        }

        category = source.category;
    }

    /**
     * Copies path, music and type fields but not effectName, so equals and hashCode of this
     * instance are unaffected. downloadStatus, the description and the text settings are not
     * copied.
     */
    public void copyTheme(VideoEffectModel source) {
        this.effectIconPath = source.effectIconPath;//主题图标
        this.effectPath = source.effectPath;//主题下载路径
        this.musicName = source.musicName;


        this.musicTitle = source.musicTitle;
        this.musicPath = source.musicPath;//音乐文件路径

        this.sthid = source.sthid;

        this.effectNameChinese = source.effectNameChinese;
        this.fileExt = source.fileExt;
        this.effectType = source.effectType;
        this.effectID = source.effectID;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        if (getClass() != other.getClass())
            return false;
        VideoEffectModel model = (VideoEffectModel) other;
        // Two models match when both names are null or both are equal case-sensitively, even if
        // their IDs or paths differ. hashCode uses the same field, keeping the pair consistent for
        // hash-based collections.
        if (this.effectName == null ? model.effectName == null : this.effectName.equals(model.effectName)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return effectName == null ? 0 : effectName.hashCode();
    }

    public boolean isEmpty;

    /**
     * Types 5 and 99 both count as MV; the JSON constructor sets 5 itself, so any other value must
     * come from themeType or the source object.
     */
    public boolean isMV() {
        return effectType == 5 || effectType == 99;
    }

    public boolean isFilter() {
        return effectType == 11;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * 返回滤镜文件路径
     */
    public String getFilterPath() {
        // Example: effectPath "/x/filters", effectName "warm" and fileExt ".bmp" give the file
        // warm.bmp inside that directory.
        return FileDeleter.joinPath(effectPath, effectName + fileExt);
    }

    private boolean isLocal;

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * 返回是否正在下载。
     */
    public boolean isDownloading() {
        // Only DOWNLOADING counts; the JSON constructor leaves downloadStatus null, which reads as
        // not downloading.
        return downloadStatus == DownloadStatus.DOWNLOADING;
    }

    public String message;
    public boolean isCity;
    public boolean isCityPinyin;
    public boolean isWeather;


    public int videoType;
    public int videoCoverNumber;//第x帧作为封面
    public String videoCoverRgbaPath;

    public int index;

    public String themeUrl;
    public String watermarkBlendmode;
    public String soundtouch;

    public String fontPath;
    public String categoryBackup;

    public String xkxinputva;
    public int xkxinputlayouttype;
    public float xkxavheight;
    public float xkxavwidth;
    public float xkxavminsize;

    public int getVideoCoverNumber() {
        return videoCoverNumber;
    }

    public void setVideoCoverNumber(int videoCoverNumber) {
        this.videoCoverNumber = videoCoverNumber;
    }

    private boolean isDownloaded;

    public void setDownloaded(boolean down) {
        this.isDownloaded = down;
    }

    /**
     * 是不是一个本地
     *
     * @param local
     */
    public void setLocal(boolean local) {
        this.isLocal = local;
    }

    /**
     * 设置音乐名
     *
     * @param musicName
     */
    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicPah(String musicPah) {
        this.musicPath = musicPah;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

}
