package com.weltetia.common.web.util;

/**
 * Black list of web pages, preloaded with the container's classes; no members are used in this build.
 */
public final class JdWebviewBlackListUtil {
}
