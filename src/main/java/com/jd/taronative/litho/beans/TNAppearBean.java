/*
 * Holds settings for one appear event: an event id, a visibility percent, a duration, an attached
 * object and a Runnable task, plus a public isPerformed flag for callers to mark it as done.
 */
package com.jd.taronative.litho.beans;

import androidx.annotation.NonNull;

public class TNAppearBean {
    /**
     * -1 is the value when no duration has been set.
     */
    private int duration = -1;
    private Object obj = null;
    private int eventId;
    private float percent;
    public boolean isPerformed;
    private Runnable task;

    public int getDuration() {
        return duration;
    }

    public int getEventId() {
        return eventId;
    }

    public Object getObj() {
        return obj;
    }

    public float getPercent() {
        return percent;
    }

    public Runnable getTask() {
        return task;
    }

    /**
     * Only a percent above zero asks for change listening, so a percent of 0 or below turns it
     * off.
     */
    public boolean isNeedListenChange() {
        return percent > 0;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * The int is boxed into an Integer before being stored in the Object field.
     */
    public void setObj(int obj) {
        this.obj = obj;
    }

    /**
     * The double is narrowed to float, so very precise percents lose digits.
     */
    public void setPercent(double percent) {
        this.percent = (float) percent;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    @NonNull
    @Override
    public String toString() {
        // The obj field is printed under the label index.
        return "TNAppearBean{" + "task=" + task + ", index=" + obj + ", eventId=" + eventId + ", percent=" + percent + ", duration=" + duration + '}';
    }
}
