package tv.garvoza.play.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of a live room (live info packet), filled by Gson from the chat service.
 */
public class LiveRoomInfoBean implements Parcelable {

    private String scid;
    private int status;
    private int online;
    private int onlines;
    private long hits;
    private long goldcoins;
    private long starttime;

    public LiveRoomInfoBean() {
    }

    protected LiveRoomInfoBean(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scid);
        dest.writeInt(this.status);
        dest.writeInt(this.online);
        dest.writeInt(this.onlines);
        dest.writeLong(this.hits);
        dest.writeLong(this.goldcoins);
        dest.writeLong(this.starttime);
    }

    /**
     * Reads the fields in writeToParcel's order (an inout AIDL argument is read back this way).
     */
    public void readFromParcel(Parcel in) {
        this.scid = in.readString();
        this.status = in.readInt();
        this.online = in.readInt();
        this.onlines = in.readInt();
        this.hits = in.readLong();
        this.goldcoins = in.readLong();
        this.starttime = in.readLong();
    }

    public static final Parcelable.Creator<LiveRoomInfoBean> CREATOR = new Parcelable.Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel source) {
            return new LiveRoomInfoBean(source);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getStatus() {
        return status;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnlines() {
        return onlines;
    }

    public long getHits() {
        return hits;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public long getStarttime() {
        return starttime;
    }
}
