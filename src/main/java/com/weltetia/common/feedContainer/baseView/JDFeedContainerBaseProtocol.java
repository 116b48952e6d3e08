package com.weltetia.common.feedContainer.baseView;

/** A TN feed view as its page drives it through the page's lifecycle. */
public interface JDFeedContainerBaseProtocol {
    void onResume();

    void onPause();

    void onActivityDestroy();

    void scrollToTop();
}
