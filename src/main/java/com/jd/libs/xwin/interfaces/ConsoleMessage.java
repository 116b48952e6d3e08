/*
 * Holds one console message as four final fields set by the constructor and read back through
 * same-named accessors, so a core's message reaches listeners unchanged.
 */
package com.jd.libs.xwin.interfaces;

/**
 * One console message of a page (message, source, line and level), whichever core logged it.
 */
public class ConsoleMessage {

    /**
     * A core's own level has to be mapped onto one of these five before the constructor can take
     * it.
     */
    public enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    private final String message;
    private final String sourceId;
    private final int lineNumber;
    private final MessageLevel messageLevel;

    public ConsoleMessage(String message, String sourceId, int lineNumber, MessageLevel messageLevel) {
        this.message = message;
        this.sourceId = sourceId;
        this.lineNumber = lineNumber;
        this.messageLevel = messageLevel;
    }

    public String message() {
        return message;
    }

    public String sourceId() {
        return sourceId;
    }

    public int lineNumber() {
        return lineNumber;
    }

    public MessageLevel messageLevel() {
        return messageLevel;
    }
}
