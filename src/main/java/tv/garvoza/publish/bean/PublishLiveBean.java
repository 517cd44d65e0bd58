package tv.garvoza.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

import tv.garvoza.base.bean.LiveBean;

/**
 * 创建直播 (/live/api/create_live_video) 返回的直播：推流地址、推流的音视频参数、封面和 KTV 开关
 */
public class PublishLiveBean extends LiveBean {

    public static final Parcelable.Creator<PublishLiveBean> CREATOR = new Parcelable.Creator<PublishLiveBean>() {
        @Override
        public PublishLiveBean createFromParcel(Parcel source) {
            return new PublishLiveBean(source);
        }

        @Override
        public PublishLiveBean[] newArray(int size) {
            return new PublishLiveBean[size];
        }
    };

    private String rtmpurl;
    private String cover;
    private int ktvType;
    private int watermarkBaseX;
    private int audioBitrate;
    private int audioSampleRate;
    private int audioChannels;
    private int audioMode;
    private int videoMode;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    private int videoGop;
    private int videoBitrate;
    private int videoInitBitrate;
    private int videoMaxBitrate;
    private int videoMinBitrate;
    private float keyInterval;

    public PublishLiveBean() {
    }

    protected PublishLiveBean(Parcel in) {
        super(in);
        this.rtmpurl = in.readString();
        this.cover = in.readString();
        this.ktvType = in.readInt();
        this.watermarkBaseX = in.readInt();
        this.audioBitrate = in.readInt();
        this.audioSampleRate = in.readInt();
        this.audioChannels = in.readInt();
        this.audioMode = in.readInt();
        this.videoMode = in.readInt();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.videoFps = in.readInt();
        this.videoGop = in.readInt();
        this.videoBitrate = in.readInt();
        this.videoInitBitrate = in.readInt();
        this.videoMaxBitrate = in.readInt();
        this.videoMinBitrate = in.readInt();
        this.keyInterval = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.rtmpurl);
        dest.writeString(this.cover);
        dest.writeInt(this.ktvType);
        dest.writeInt(this.watermarkBaseX);
        dest.writeInt(this.audioBitrate);
        dest.writeInt(this.audioSampleRate);
        dest.writeInt(this.audioChannels);
        dest.writeInt(this.audioMode);
        dest.writeInt(this.videoMode);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeInt(this.videoFps);
        dest.writeInt(this.videoGop);
        dest.writeInt(this.videoBitrate);
        dest.writeInt(this.videoInitBitrate);
        dest.writeInt(this.videoMaxBitrate);
        dest.writeInt(this.videoMinBitrate);
        dest.writeFloat(this.keyInterval);
    }

    public String getRtmpurl() {
        return rtmpurl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getKtvType() {
        return ktvType;
    }

    public int getWatermarkBaseX() {
        return watermarkBaseX;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int getVideoGop() {
        return videoGop;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoInitBitrate() {
        return videoInitBitrate;
    }

    public int getVideoMaxBitrate() {
        return videoMaxBitrate;
    }

    public int getVideoMinBitrate() {
        return videoMinBitrate;
    }

    public float getKeyInterval() {
        return keyInterval;
    }
}
