package com.jd.taronative.base.timer;

/** Lets a timer task drop its own entry from the owner's table once the script side ends it. */
public interface ITNTimerDeleter {
    void removeInterval(long id);

    void removeTimeout(long id);
}
