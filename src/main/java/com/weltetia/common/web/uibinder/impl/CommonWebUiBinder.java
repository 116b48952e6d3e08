package com.weltetia.common.web.uibinder.impl;

/**
 * The common web page view binder, preloaded with the container's classes; no members are used in this build.
 */
public class CommonWebUiBinder {
}
