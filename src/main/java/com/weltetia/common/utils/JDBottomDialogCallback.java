package com.weltetia.common.utils;

/** Closes the bottom web dialog that hosts a page using {@link JDBPopupWebViewPlugin}. */
public interface JDBottomDialogCallback {
    void closeDialog();
}
