package com.weltetia.web.sdk.config;

/** Told how the core config request ended. */
public abstract class ConfigListener {
    abstract void onConfigReceived(String data);

    abstract void onConfigFailed(int code, String msg);
}
