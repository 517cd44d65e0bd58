package tv.garvoza.play.bean;

/**
 * One event of a live playback (/live/api/get_playback_event), filled by Gson. No caller reads a field of it yet.
 */
public class PlaybackEventBean {
}
