package com.jd.libs.xwin.interfaces;

/**
 * Told when the page asks to download a file instead of showing it.
 */
public interface IDownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
