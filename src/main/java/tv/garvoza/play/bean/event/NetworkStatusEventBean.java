package tv.garvoza.play.bean.event;

/**
 * Posted by NetworkInfoReceiver when the connection changes.
 */
public class NetworkStatusEventBean {

    public enum Status {
        NON, MOBILE, WIFI
    }

    private Status status;

    public NetworkStatusEventBean(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
