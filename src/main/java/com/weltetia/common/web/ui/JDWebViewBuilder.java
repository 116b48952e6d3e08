package com.weltetia.common.web.ui;

/**
 * Builds web pages, preloaded with the container's classes; no members are used in this build.
 */
public final class JDWebViewBuilder {
}
