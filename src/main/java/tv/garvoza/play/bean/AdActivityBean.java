package tv.garvoza.play.bean;

/**
 * The data of one live-room ad (/adv/api/get_live_adv_data), filled by Gson. No caller reads a field of it yet.
 */
public class AdActivityBean {
}
