package com.yixia.xiaokaxiu.model.eventbus;

/**
 * Carries the member whose follow changed, with the list the event is for as its type.
 */
public class FocusModeEvent extends BaseEventbusEvent {

    /**
     * member ID
     */
    public long mMemberId;

    public FocusModeEvent(String type, long memberId) {
        super(type);
        mMemberId = memberId;
    }
}
