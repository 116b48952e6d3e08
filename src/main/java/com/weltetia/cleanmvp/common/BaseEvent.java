package com.weltetia.cleanmvp.common;

import android.os.Bundle;

/** An event posted on the event bus: a type name and an optional bundle of values. */
public class BaseEvent {
    private final String type;
    private final Bundle bundle;

    public BaseEvent(String type) {
        this(type, null);
    }

    public BaseEvent(String type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public String getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
