package com.weltetia.common.feedContainer;

/**
 * The feed container as its presenter drives a request: progress and error states, the first
 * page's record, the end of a request, a toast, and whether the page keeps its data.
 */
public interface JDFeedContainerProtocol {
    boolean isRetain();

    void onFirstRequestFinish();

    String getActivityClassName();

    void hideProgress();

    void showProgress();

    void showToast(String toast);

    void onFirstPageRequest(JDFeedPresenter.JDFeedFirstPageRecordData firstPageRecordData);

    void onRequestEnd();

    void showError();
}
