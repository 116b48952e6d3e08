package com.weltetia.common.utils.text;

/** Told when the user's text size mode has changed. */
public interface OnTextScaleModeChangeListener {
    void onTextScaleModeChanged();
}
