package com.weltetia.common.web;

/**
 * Token generation for web pages, preloaded with the container's classes; no members are used in this build.
 */
public final class WebGentokenUtils {
}
