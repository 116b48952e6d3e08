package com.weltetia.app.mall.bundle.seltanix.event.event;

/** Sent when the close entry of the other pay channels is clicked; carries the floor data's event data. */
public class PrePayCloseOtherPayClickEvent {
    public final Object eventData;

    public PrePayCloseOtherPayClickEvent(Object eventData) {
        this.eventData = eventData;
    }
}
