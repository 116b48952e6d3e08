package com.branorio.trace.config;

/**
 * An event about to be reported, as a degrade strategy sees it when it decides whether to drop it.
 */
public final class Event {
    public final String pageId;
    public final int eventType;
    public final int level;
    public final String sourceName;
    public final int uploadMode;

    public Event(String pageId, int eventType, int level, String sourceName, int uploadMode) {
        this.pageId = pageId;
        this.eventType = eventType;
        this.level = level;
        this.sourceName = sourceName;
        this.uploadMode = uploadMode;
    }
}
