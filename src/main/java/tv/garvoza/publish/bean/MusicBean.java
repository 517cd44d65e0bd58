/*
 * Holds one song's catalog data together with local download results (extracted directory, audio
 * and lyric paths, status) and carries them across a Parcel. The download service fills the local
 * fields after extraction. It also keeps beans in a HashSet, which relies on equals and hashCode
 * here, and both go by name alone.
 */
package tv.garvoza.publish.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicBean implements Parcelable {
    private String songId;
    private String name;
    private String artist;
    private String album;
    private String lyricist;
    private String url;
    private String coverUrl;
    private String lyricsUrl;
    private String remark;

    /**
     * The download service overwrites this with the byte length reported for the zip download and
     * divides progress by it, so here it need not be a play length.
     */
    private long duration;
    /**
     * The download service sets this to 1 once the archive has been extracted.
     */
    private int status;
    private int category;
    private String filePath;
    private String aacPath;
    private String lrcPath;

    /**
     * Uses only name, matching equals. Name must be non-null before a bean is hashed or put in a
     * set, because name.hashCode() is called directly.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality ignores songId and every other field. For example, two beans both named "Song"
        // with ids 1 and 2 are equal, so the service's pending set treats the second as already
        // queued.
        return obj != null && obj instanceof MusicBean && (name.equals(((MusicBean) obj).name));
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAacPath() {
        return aacPath;
    }

    public void setAacPath(String aacPath) {
        this.aacPath = aacPath;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getLyricist() {
        return lyricist;
    }

    public void setLyricist(String lyricist) {
        this.lyricist = lyricist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public MusicBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in a fixed order that differs from the field declarations: duration follows
     * lyricsUrl, and remark comes last. The Parcel constructor must read in exactly this order, so
     * a new field has to go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.songId);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.lyricist);
        dest.writeString(this.url);
        dest.writeString(this.coverUrl);
        dest.writeString(this.lyricsUrl);
        dest.writeLong(this.duration);
        dest.writeString(this.filePath);
        dest.writeString(this.aacPath);
        dest.writeString(this.lrcPath);
        dest.writeInt(this.status);
        dest.writeInt(this.category);
        dest.writeString(this.remark);
    }

    /**
     * Mirrors writeToParcel step for step; one mismatch shifts every later read.
     */
    protected MusicBean(Parcel in) {
        this.songId = in.readString();
        this.name = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.lyricist = in.readString();
        this.url = in.readString();
        this.coverUrl = in.readString();
        this.lyricsUrl = in.readString();
        this.duration = in.readLong();
        this.filePath = in.readString();
        this.aacPath = in.readString();
        this.lrcPath = in.readString();
        this.status = in.readInt();
        this.category = in.readInt();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<MusicBean> CREATOR = new Parcelable.Creator<MusicBean>() {
        @Override
        public MusicBean createFromParcel(Parcel source) {
            return new MusicBean(source);
        }

        @Override
        public MusicBean[] newArray(int size) {
            return new MusicBean[size];
        }
    };
}
