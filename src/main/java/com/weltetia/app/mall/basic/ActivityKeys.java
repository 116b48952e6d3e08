package com.weltetia.app.mall.basic;

/**
 * Callbacks of the share pages' dialogs.
 */
public final class ActivityKeys {

    /** The user closed the dialog (close button, back key or a touch outside). */
    public interface ClickHandler {
        void clickClose();
    }
}
