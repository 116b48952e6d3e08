package com.jd.lib.productdetail.core.events;

/**
 * An event of the product page posted on its event bus: the action, its payload and the manage
 * key of the page it belongs to.
 */
public class PDApiEvent {
    public final String mKey;
    public final Object mObject;
    public final String mManageKey;

    public PDApiEvent(String key, Object object, String manageKey) {
        this.mKey = key;
        this.mObject = object;
        this.mManageKey = manageKey;
    }
}
