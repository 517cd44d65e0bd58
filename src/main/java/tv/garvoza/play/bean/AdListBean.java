package tv.garvoza.play.bean;

/**
 * The ads of a live room (/adv/api/get_live_adv), filled by Gson. No caller reads a field of it yet.
 */
public class AdListBean {
}
