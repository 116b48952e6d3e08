/*
 * Pairs a failure category with the throwable behind it; both are fixed at construction and only
 * read afterwards.
 */
package com.weltetia.app.util.image.assist;

/**
 * Why an image failed to load.
 */
public class JDFailReason {
    private final JDFailType type;
    private final Throwable cause;

    public JDFailReason(JDFailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public JDFailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
