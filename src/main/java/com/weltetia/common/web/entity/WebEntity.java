package com.weltetia.common.web.entity;

/**
 * The state of one web page, preloaded with the container's classes; no members are used in this build.
 */
public class WebEntity {
}
