package com.jd.skin.lib.db;

/** When the skin data is asked for: at start, or when the app comes back to the foreground. */
public enum AppStateType {
    APP_START, APP_TO_BEFORE
}
