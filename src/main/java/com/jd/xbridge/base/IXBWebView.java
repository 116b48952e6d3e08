package com.jd.xbridge.base;

/**
 * A bridge web view that hosts its own bridge (plugins registered on it, messages posted to it).
 */
public interface IXBWebView extends IBridgeWebView {
}
