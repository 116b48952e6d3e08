package com.weltetia.service.callback;

/** Hears the page loads of a web view that a host watches. */
public interface WebPageListener {
    void onPageStarted(String url);

    void onPageFinished(String url);

    /** Whether the host takes over the navigation to {@code url}. */
    boolean shouldOverrideUrlLoading(String url);

    /** A main-frame load of {@code failingUrl} failed with {@code errorCode}. */
    void onReceivedError(String failingUrl, int errorCode, String description);

    void onReceivedTitle(String title);
}
