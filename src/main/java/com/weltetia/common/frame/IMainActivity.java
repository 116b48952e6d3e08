package com.weltetia.common.frame;

/**
 * The main frame screen, as other parts see it.
 */
public interface IMainActivity {

    /**
     * True while the main frame is stopped (in the background).
     */
    boolean isMainStop();

    void validateNewIcon();

    void validateCartIcon();

    void validateJdFaxianNewIcon(boolean hasNewInfo);

    void removeAllRecords(boolean isFromSlideMenu);
}
