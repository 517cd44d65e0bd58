package tv.garvoza.base.bean.event;

/**
 * An event posted on the EventBus: the id tells receivers what happened (e.g. 4003 a request
 * error whose message is the data, 276 a payment result), the data carries its text.
 */
public class EventBusBean {

    private int id;
    private String data;

    public EventBusBean(int id, String data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
