package com.jd.libs.xwin.page.interfaces;

/**
 * The web SDK's settings object that the app hands it at init.
 */
public interface IWebViewConfig {
}
