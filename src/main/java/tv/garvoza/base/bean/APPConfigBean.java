package tv.garvoza.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.DataCache;

/**
 * The app settings for the live part (config request): download and live addresses, the heart
 * beat and message read intervals in seconds, the Wangsu playback hosts. save keeps them in memory
 * and in the data cache; getInstance never returns null.
 */
public class APPConfigBean implements Serializable {

    private static final long serialVersionUID = -1883349022512922194L;
    private String download_url;
    private String live_picture_url;
    private String live_play_url;
    private int live_on_heart;
    private int readmsg_interval;
    private int ws_ngb_enable;
    private ArrayList<String> ws_play_urls;

    private static final String KEY_CONFIG = "KEY_LIVE_APP_CONFIG";
    private static APPConfigBean instance;

    public static synchronized APPConfigBean getInstance() {
        if (instance == null) {
            instance = DataCache.getInstance().getObject(KEY_CONFIG, APPConfigBean.class);
            if (instance == null) {
                instance = new APPConfigBean();
            }
        }
        return instance;
    }

    public static synchronized void save(APPConfigBean config) {
        if (config == null) {
            return;
        }
        instance = config;
        DataCache.getInstance().putObject(KEY_CONFIG, config);
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getLive_picture_url() {
        return live_picture_url;
    }

    public String getLive_play_url() {
        return live_play_url;
    }

    public int getLive_on_heart() {
        return live_on_heart;
    }

    public int getReadmsg_interval() {
        return readmsg_interval;
    }

    public void setReadmsg_interval(int readmsg_interval) {
        this.readmsg_interval = readmsg_interval;
    }

    public int getWs_ngb_enable() {
        return ws_ngb_enable;
    }

    public ArrayList<String> getWs_play_urls() {
        return ws_play_urls;
    }
}
