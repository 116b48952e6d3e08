package com.weltetia.common.dialogaware;

/**
 * A page that can show as a dialog on wide screens: gives its dialog settings and the screen width
 * (dp) from which the dialog style applies, and hears when that style is switched.
 */
public interface DialogAwareCallback {
    void onDialogAwareStyleChanged();

    DialogAwareConfig getCustomeDialogAwareConfig();

    int getDialogAwareStyleThreshold();
}
