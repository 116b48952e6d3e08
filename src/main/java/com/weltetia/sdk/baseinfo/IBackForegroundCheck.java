package com.weltetia.sdk.baseinfo;

/** Tells BaseInfo whether the app is in the foreground. */
public interface IBackForegroundCheck {
    boolean isAppForeground();
}
