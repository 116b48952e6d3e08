package com.weltetia.common.tn.container;

/** What an error view of a native (TN) page asks of its page: load again, or close. */
public interface IPageErrorUICallback {
    void retry();

    void finish();
}
