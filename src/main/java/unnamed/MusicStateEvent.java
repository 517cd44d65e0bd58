package unnamed;

import tv.garvoza.publish.bean.MusicBean;

/**
 * Carries a song, an int type and a progress value. KtvSearchMusicFragment picks its update branch
 * by type and copies progress into the song's category.
 */
public class MusicStateEvent {

    private int type;

    public MusicBean getMusic() {
        return music;
    }

    private MusicBean music;

    private int progress;

    public MusicStateEvent(int type, int progress, MusicBean bean) {
        this.type = type;
        this.progress = progress;
        this.music = bean;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }
}
