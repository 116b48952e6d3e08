package com.weltetia.app.mall.bundle.seltanix.event.event;

/** Sent when the expand entry of the other pay channels is clicked. */
public class PrePayExpandOtherPayClickEvent {
}
