package com.yixia.xiaokaxiu.model.eventbus;

/**
 * Base of the events posted on the EventBus. The type names the list or action the event is for,
 * and receivers compare it before acting.
 */
public class BaseEventbusEvent {

    private String mEventbusEvent;

    public BaseEventbusEvent(String type) {
        mEventbusEvent = type;
    }

    public String getEventbusEvent() {
        return mEventbusEvent;
    }

    public void setEventbusEvent(String type) {
        mEventbusEvent = type;
    }
}
