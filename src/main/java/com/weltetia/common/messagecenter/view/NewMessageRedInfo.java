package com.weltetia.common.messagecenter.view;

import com.weltetia.cleanmvp.common.BaseEvent;

/**
 * Event-bus event of the message center's badge: the unread count, and whether a plain red dot
 * is shown when there is no count.
 */
public class NewMessageRedInfo extends BaseEvent {
    /** Unread message count; 0 or less shows no number. */
    public int num;

    private final boolean showRedDot;

    public NewMessageRedInfo(String type, int num, boolean showRedDot) {
        super(type);
        this.num = num;
        this.showRedDot = showRedDot;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }
}
