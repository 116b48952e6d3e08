package com.weltetia.common.web.uilistener.impl;

/**
 * Title back button listener of web pages, preloaded with the container's classes; no members are used in this build.
 */
public class TitleBackListenerImpl {
}
