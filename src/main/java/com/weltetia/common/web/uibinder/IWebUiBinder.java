package com.weltetia.common.web.uibinder;

/**
 * Binds a web page's views, preloaded with the container's classes; no members are used in this build.
 */
public interface IWebUiBinder {
}
