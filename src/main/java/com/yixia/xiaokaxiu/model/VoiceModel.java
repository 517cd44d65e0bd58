/*
 * Models one voice or music entry for lists and playback screens, built from a server JSON object
 * by initWithDataDic, which fills its fields from named keys and uses "" or 0 when a key is
 * missing or JSON null. The "filters" and "videos" values are JSON strings that are parsed a
 * second time, to pick a single platform entry and a video URL, and file names are then derived
 * from the audio and video URLs. Lyric text is shortened once during parsing and split again on
 * demand by getLyrics, and both steps use the one line-break rule in getTwoLinelyricsData.
 * Identity for equals and hashCode rests on musicid alone.
 */
package com.yixia.xiaokaxiu.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataModel;
import unnamed.Item;
import unnamed.CommonStringUtils;
import unnamed.WaveformFragment;

public class VoiceModel extends DataModel implements Item, MultiItemEntity, Cloneable {

    public static final String VOICE_MODEL = "VoiceModel";
    /**
     * The only field used by equals and hashCode, so two entries with the same musicid count as
     * one in sets, maps and list lookups, whatever their other fields hold.
     */
    public String musicid;// 歌曲ID
    public String classid;// 语音ID
    public String title;// 语音标题
    public String shortTitle;// 语音标题
    public String audio;// 语音文件
    public String video;// 语音关联视频文件
    public String cover;// 语音封面
    public String figure;// 缩略图
    public long duration;// 语音时长
    public int level;
    public int score;
    public int zscore;//粉丝数量
    public int iscollect;// 兼容保存用户喜好
    public int isdig;
    public long createtime;// 语音创建时间
    public int status;// 语音状态
    public int num;// 点赞数
    public String actor;// 演唱者
    public int dig;// 点赞人数
    public String parentid;// 歌曲ID
    public String record;// 录制数量
    /**
     * After parsing this holds only the "android" entry of the server's filters JSON, not the
     * whole JSON text.
     */
    public String filters;// 滤镜(json)
    public String filtername;// 滤镜名字
    public int themeType;//主题模板
    public String hotIcon;//热语音角标
    public int opusnum;// 录制作品数
    /**
     * Holds the lyric text after getMaxTwoLineLyricsBySearch has removed its first line break;
     * getLyrics splits this stored value again each time it is called.
     */
    private String searchlyric;// 文本
    @Deprecated
    public int playState;// 播放状态
    public boolean isPlaying; //播放中(出现动画等特效)
    public int mood;//曲子的主题
    private int itemType;//item类型
    /**
     * Source for getActorList; initWithDataDic never fills it, so it stays null until
     * setActor_list is called.
     */
    private List<MusicLibActorModel> actor_list;//演唱者集合
    public int position;
    public String account_lyric;
    private String authName;//发布者昵称
    /**
     * Derived from audio in initWithDataDic as the part from the last slash onward, with the slash
     * included.
     */
    public String voiceFileName;
    /**
     * Derived from videolinkurl in the same way as voiceFileName; it stays null when the "videos"
     * key is missing or empty, because that branch does not assign it.
     */
    public String videoFileName;//视频名称
    private boolean isCache = false;
    private boolean isHideLine;  //item分割线隐藏
    private boolean isHotVoice; //热语音
    private int voiceState; //主题转盘当前录音状态

    public int total;//模板总计数（每条之间相互独立）
    /**
     * Filled from the "m" entry of the videos JSON, or from "h" when "m" is missing or empty.
     */
    public String videolinkurl; //视频链接地址

    public int isVoiceUseChanged;//是否已经更换

    public int voiceUseType;//0 mp3，1 mp3+god同步，2 god同步，3 3Dmp3+god同步，4 3Dmp3+god双轨同步

    public int checkMVToggleState; //CheckMVStateInterface

    public boolean isMVOn; //是否开启模版词库开关

    @Override
    public VoiceModel clone() throws CloneNotSupportedException {
        return (VoiceModel) super.clone();

    }

    public String getHotIcon() {
        return hotIcon;
    }

    public void setHotIcon(String hotIcon) {
        this.hotIcon = hotIcon;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * Read by the multi-item list adapter to choose a row layout; initWithDataDic never sets it,
     * so it is 0 until setItemType is called.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isHideLine() {
        return isHideLine;
    }

    public void setHideLine(boolean isHideLine) {
        this.isHideLine = isHideLine;
    }

    public boolean isHotVoice() {
        return isHotVoice;
    }

    public void setHotVoice(boolean isHotVoice) {
        this.isHotVoice = isHotVoice;
    }

    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

    public int getIsVoiceUseChanged() {
        return isVoiceUseChanged;
    }

    public void setIsVoiceUseChanged(int isVoiceUseChanged) {
        this.isVoiceUseChanged = isVoiceUseChanged;
    }

    public int getVoiceUseType() {
        return voiceUseType;
    }

    public void setVoiceUseType(int voiceUseType) {
        this.voiceUseType = voiceUseType;
    }

    public int getCheckMVToggleState() {
        return checkMVToggleState;
    }

    public void setCheckMVToggleState(int checkMVToggleState) {
        this.checkMVToggleState = checkMVToggleState;
    }

    public boolean isMVOn() {
        return isMVOn;
    }

    public void setMVOn(boolean MVOn) {
        isMVOn = MVOn;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getVideolinkurl() {
        return videolinkurl;
    }

    public void setVideolinkurl(String videolinkurl) {
        this.videolinkurl = videolinkurl;
    }

    public String getFiltername() {
        return filtername;
    }

    public void setFiltername(String filtername) {
        this.filtername = filtername;
    }

    public String getFilters() {
        return filters;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public int getIsCollect() {
        return iscollect;
    }

    public void setIsCollect(int iscollect) {
        this.iscollect = iscollect;
    }

    public int getIsdig() {
        return isdig;
    }

    public void setIsdig(int isdig) {
        this.isdig = isdig;
    }

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

    public void setVoiceFileName(String voiceFileName) {
        this.voiceFileName = voiceFileName;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public String getSearchlyric() {
        return searchlyric;
    }

    public void setSearchlyric(String lyric) {
        this.searchlyric = lyric;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getSocre() {
        return score;
    }

    public void setSocre(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public int getDig() {
        return dig;
    }

    public void setDig(int dig) {
        this.dig = dig;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getOpusnum() {
        return opusnum;
    }

    public void setOpusnum(int opusnum) {
        this.opusnum = opusnum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public String getAccount_lyric() {
        return account_lyric;
    }

    public void setAccount_lyric(String account_lyric) {
        this.account_lyric = account_lyric;
    }

    public List<MusicLibActorModel> getActor_list() {
        return actor_list;
    }

    public void setActor_list(List<MusicLibActorModel> actor_list) {
        this.actor_list = actor_list;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getZscore() {
        return zscore;
    }

    public void setZscore(int zscore) {
        this.zscore = zscore;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    /**
     * Builds a fresh list from searchlyric on every call, so changing the returned list does not
     * change the model; an empty or null searchlyric gives an empty list.
     */
    public List<Lyrics> getLyrics() {
        return getLyricsListBySearch(searchlyric);
    }

    /**
     * Named values for voiceUseType that follow the numbering given in that field's comment.
     */
    public interface VoiceUseTypeInterface {
        int VOICE_TYPE_ONLY_MP3 = 0;
        int VOICE_TYPE_MP3_DEFAULT = 1;
        int VOICE_TYPE_GOD_SYNC_DEFAULT = 2;
        int VOICE_TYPE_3D_GOD_SYNC = 3;
        int VOICE_TYPE_3D_GOD_SYNC_ORG_TOG = 4;
    }

    public interface VoiceThemeTypeInterface {
        int THEME_TYPE_0 = 0;
        int THEME_TYPE_1 = 1;
        int THEME_TYPE_20 = 20;
        int THEME_TYPE_21 = 21;
        int THEME_TYPE_30 = 30;
        int THEME_TYPE_31 = 31;
    }


    /**
     * Uses the same numbers as the deprecated PlayStateInterface.
     */
    public interface VoiceState {
        int UNINIT = 0;
        int DOWNLOADING = 1;
        int PLAYING = 2;
        int PAUSE = 3;
    }

    /**
     * 开启检测模版音乐库词库
     */
    public interface CheckMVStateInterface {
        /**
         * Values meant for checkMVToggleState.
         */
        int CHECK_MV_SHOW = 1;//显示不可点击
        int CHECK_MV_ENABLE_CLICK = 2;//可点击
        int CHECK_MV_ON_OFF = 3;//关闭点击开启
    }

    @Deprecated
    public interface PlayStateInterface {
        int UNINIT = 0;
        int DOWNLOADING = 1;
        int PLAYING = 2;
        int PAUSE = 3;
    }


    /**
     * Returns null only for a null argument. Otherwise it always returns a model, even when
     * parsing fails part-way, because the try block catches every exception, prints it and returns
     * whatever was filled so far; fields after the failing key keep Java defaults (null or 0)
     * instead of "".
     */
    public static DataModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }

        VoiceModel model = new VoiceModel();

        // Each read guards against both a missing key and a JSON null, but a value of the wrong
        // kind, such as a non-numeric string read as an int, still throws and ends parsing at that
        // key.
        try {
            //歌曲ID
            model.musicid = json.get("musicid") != null && !json.get("musicid").isJsonNull() ? json.get("musicid").getAsString() : "";
            //语音标题
            model.title = json.get("title") != null && !json.get("title").isJsonNull() ? json.get("title").getAsString() : "";

            // The JSON key is lowercase "shorttitle", unlike the field name; likewise authName is
            // read from "auth_name" further down.
            model.shortTitle = json.get("shorttitle") != null && !json.get("shorttitle").isJsonNull() ? json.get("shorttitle").getAsString() : "";
            //语音封面
            model.cover = json.get("cover") != null && !json.get("cover").isJsonNull() ? json.get("cover").getAsString() : "";
            //语音文件
            model.audio = json.get("audio") != null && !json.get("audio").isJsonNull() ? json.get("audio").getAsString() : "";

            // The slash is kept: an audio of "a/b/c.mp3" gives "/c.mp3", and an audio with no
            // slash gives "".
            model.voiceFileName = model.audio.contains("/") ? model.audio.substring(model.audio.lastIndexOf("/")) : "";

            //语音关联视频
            model.video = json.get("video") != null && !json.get("video").isJsonNull() ? json.get("video").getAsString() : "";
            //语音时长
            model.duration = json.get("duration") != null && !json.get("duration").isJsonNull() ? json.get("duration").getAsLong() : 0;
            //语音主题
            model.mood = json.get("mood") != null && !json.get("mood").isJsonNull() ? json.get("mood").getAsInt() : 0;
            //语音文本
            model.searchlyric = getMaxTwoLineLyricsBySearch(json.get("searchlyric") != null && !json.get("searchlyric").isJsonNull() ? json.get("searchlyric").getAsString() : "");
            //语音难度评价分值
            model.score = json.get("score") != null && !json.get("score").isJsonNull() ? json.get("score").getAsInt() : 0;
            //语音级别
            model.level = json.get("level") != null && !json.get("level").isJsonNull() ? json.get("level").getAsInt() : 0;
            //语音排列顺序
            model.num = json.get("num") != null && !json.get("num").isJsonNull() ? json.get("num").getAsInt() : 0;
            //缩略图
            model.figure = json.get("figure") != null && !json.get("figure").isJsonNull() ? json.get("figure").getAsString() : "";
            //演唱者(兼容性添加)
            model.actor = json.get("actor") != null && !json.get("actor").isJsonNull() ? json.get("actor").getAsString() : "";
            //支持模板（音乐ID）
            model.parentid = json.get("parentid") != null && !json.get("parentid").isJsonNull() ? json.get("parentid").getAsString() : "";
            //所属音乐分类
            model.classid = json.get("classid") != null && !json.get("classid").isJsonNull() ? json.get("classid").getAsString() : "";
            //点赞数量
            model.dig = json.get("dig") != null && !json.get("dig").isJsonNull() ? json.get("dig").getAsInt() : 0;
            //录制作品初始数量
            model.record = json.get("record") != null && !json.get("record").isJsonNull() ? json.get("record").getAsString() : "";
            //录制作品真实数量
            model.opusnum = json.get("opusnum") != null && !json.get("opusnum").isJsonNull() ? json.get("opusnum").getAsInt() : 0;
            //状态
            model.status = json.get("status") != null && !json.get("status").isJsonNull() ? json.get("status").getAsInt() : 0;
            //创建时间
            model.createtime = json.get("createtime") != null && !json.get("createtime").isJsonNull() ? json.get("createtime").getAsLong() : 0;

            //喜欢
            model.isdig = json.get("isdig") != null && !json.get("isdig").isJsonNull() ? json.get("isdig").getAsInt() : 0;
            //是否收藏//兼容
            model.iscollect = json.get("iscollect") != null && !json.get("iscollect").isJsonNull() ? json.get("iscollect").getAsInt() : 0;
            //滤镜名称
            model.filtername = json.get("filtername") != null && !json.get("filtername").isJsonNull() ? json.get("filtername").getAsString() : "";
            //主题模版类型theme.type
            model.themeType = json.get("themeType") != null && !json.get("themeType").isJsonNull() ? json.get("themeType").getAsInt() : 0;
            //账号专属音乐库歌词（示例歌词文案）
            model.account_lyric = json.get("account_lyric") != null && !json.get("account_lyric").isJsonNull() ? json.get("account_lyric").getAsString() : "";
            //粉丝数量
            model.zscore = json.get("zscore") != null && !json.get("zscore").isJsonNull() ? json.get("zscore").getAsInt() : 0;
            //授权发布者名字
            model.authName = json.get("auth_name") != null && !json.get("auth_name").isJsonNull() ? json.get("auth_name").getAsString() : "";

            //滤镜模板（json，取android字段）//兼容
            String filters = json.get("filters") != null && !json.get("filters").isJsonNull() ? json.get("filters").getAsString() : "";
            // filters arrives as a string that itself holds a JSON object, which is why the parse
            // below is needed.
            if (TextUtils.isEmpty(filters)) {
                model.filters = "";
            } else {
                JsonParser parser = new JsonParser();
                // A filters string that parses to something other than an object fails this cast;
                // the outer handler catches it, and filters, videolinkurl and videoFileName keep
                // their defaults.
                JsonObject jsonObject = (JsonObject) parser.parse(filters);
                if (jsonObject != null) {
                    // Only the "android" entry is kept; if it is missing or null the result is "".
                    model.filters = jsonObject.getAsJsonObject().get("android") != null && !jsonObject.getAsJsonObject().get("android").isJsonNull() ? jsonObject.getAsJsonObject().get("android").getAsString() : "";
                } else {
                    model.filters = "";
                }
            }
            //多屏视频格式（json，优先取m，其次取h）
            String videos = json.get("videos") != null && !json.get("videos").isJsonNull() ? json.get("videos").getAsString() : "";
            // The same two-step parse as for filters, applied to the "videos" string.
            if (TextUtils.isEmpty(videos)) {
                model.videolinkurl = "";
            } else {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = (JsonObject) parser.parse(videos);
                if (jsonObject != null) {
                    model.videolinkurl = jsonObject.getAsJsonObject().get("m") != null && !jsonObject.getAsJsonObject().get("m").isJsonNull() ? jsonObject.getAsJsonObject().get("m").getAsString() : "";
                    // Fallback example: with {"m":"","h":"x/y.mp4"} the URL becomes "x/y.mp4" and
                    // videoFileName becomes "/y.mp4".
                    if (TextUtils.isEmpty(model.videolinkurl)) {
                        model.videolinkurl = jsonObject.getAsJsonObject().get("h") != null && !jsonObject.getAsJsonObject().get("h").isJsonNull() ? jsonObject.getAsJsonObject().get("h").getAsString() : "";
                    }
                    model.videoFileName = model.videolinkurl.contains("/") ? model.videolinkurl.substring(model.videolinkurl.lastIndexOf("/")) : "";
                } else {
                    model.videolinkurl = "";
                    model.videoFileName = "";
                }
            }

        } catch (Exception e) {
            // Printing is the only handling, so callers get back a model that may be only partly
            // filled.
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Each piece from getTwoLinelyricsData becomes one Lyrics entry, so the list has at most two
     * entries; null or empty text gives an empty list, never null.
     */
    public List<Lyrics> getLyricsListBySearch(String text) {
        List<Lyrics> lyricsList = new ArrayList<>();
        String[] dataTemp = getTwoLinelyricsData(text);
        if (dataTemp != null) {
            for (int i = 0; i < dataTemp.length; i++) {
                Lyrics lyrics = new Lyrics();
                lyrics.setItemRealLyricsName(dataTemp[i]);
                lyricsList.add(lyrics);
            }
        }

        return lyricsList;
    }


    /**
     * 获得到LyricsData的文字，返回LyricsData中第一个[]中的数字
     */
    public List<Integer> getAccountLyricDates() {
        // Passes the raw account_lyric string unchanged; any parsing rules belong to
        // WaveformFragment.parseLyricTimes.
        return WaveformFragment.parseLyricTimes(account_lyric);
    }

    /**
     * Splits at the first "\n" into at most two pieces, or at the first "\r" only when there is no
     * "\n". Text with neither comes back as a one-element array, and null or empty text gives
     * null. For "a\r\nb" the split is on "\n", so the first piece keeps its trailing "\r".
     */
    private static String[] getTwoLinelyricsData(String data) {
        if (TextUtils.isEmpty(data)) return null;

        if (data.contains("\n")) {
            return data.split("\n", 2);
        } else {
            return data.split("\r", 2);
        }
    }

    /**
     * 获取歌词内容 截取2行
     */
    private static String getMaxTwoLineLyricsBySearch(String searchLyric) {
        // Joins the pieces with nothing between them, so only the first line break is dropped:
        // "a\nb\nc" splits into "a" and "b\nc" and becomes "ab\nc"; null or empty input gives "".
        String[] lyrics = getTwoLinelyricsData(searchLyric);
        if (lyrics == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lyrics.length; i++) {
            builder.append(lyrics[i]);
        }

        return builder.toString();
    }

    /**
     * Works on the model passed in, not on this instance. Non-empty names from actor_list are
     * joined with "/", and the flag keeps a separator off the front, so the names "A", "", "B"
     * give "A/B". If actor_list has entries but every name is empty, the result is "" and actor is
     * not consulted.
     */
    public String getActorList(VoiceModel model) {
        if (model == null) {
            return "";
        }
        if (model.getActor_list() != null && model.getActor_list().size() > 0) {
            StringBuffer actorBuffer = new StringBuffer();
            boolean isFirstActor = true;
            for (int i = 0; i < model.getActor_list().size(); i++) {
                String temAvator = ((MusicLibActorModel) model.getActor_list().get(i)).getName();
                if (!CommonStringUtils.isEmpty(temAvator)) {
                    if (isFirstActor) {
                        isFirstActor = false;
                    } else {
                        actorBuffer.append("/");
                    }
                    actorBuffer.append(temAvator);
                }
            }
            return actorBuffer.toString();

        } else if (!TextUtils.isEmpty(model.actor)) {
            // Used only when actor_list is null or empty; "A#B" becomes "A/B".
            return model.actor.replaceAll("#", "/");
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two VoiceModels are equal when their musicid values match; two null values also match.
        // initWithDataDic stores "" rather than null when the key is missing.
        return obj instanceof VoiceModel ? TextUtils.equals(musicid, ((VoiceModel) obj).musicid) : super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only musicid, matching equals, so equal models share a hash; a null musicid
        // hashes to 0.
        return musicid == null ? 0 : musicid.hashCode();
    }


}
