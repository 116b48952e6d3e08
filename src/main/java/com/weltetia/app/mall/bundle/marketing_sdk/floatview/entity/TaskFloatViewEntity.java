package com.weltetia.app.mall.bundle.marketing_sdk.floatview.entity;

/**
 * The timer task float view of a page (apQueryTimerInfo): its timer id, countdown length in seconds, whether the user
 * must scroll for it to count (needSlide 1), its background image and its start position.
 */
public class TaskFloatViewEntity {
    public String timerId;
    public int second;
    public int needSlide;
    public String bgImage;
    public Position position;

    /** Start position as percentages of the screen: x from the left, y from the bottom. */
    public static class Position {
        public int x;
        public int y;
    }
}
