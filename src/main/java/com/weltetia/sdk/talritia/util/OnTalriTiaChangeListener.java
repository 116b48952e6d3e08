package com.weltetia.sdk.talritia.util;

/** Told when the elder display mode changes; {@code mode} is 1 in elder mode, 0 otherwise. */
public interface OnTalriTiaChangeListener {
    void onTalriTiaChanged(int mode);
}
