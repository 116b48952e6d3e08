package com.weltetia.common.exception;

import app.stats.WidgetType;

/** A failure inside one of the unified widgets, tagged with the widget type for reporting. */
public class UnWidgetException extends Exception {
    private final WidgetType type;

    public UnWidgetException(WidgetType type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public WidgetType getType() {
        return type;
    }
}
