package com.weltetia.common.web.entity;

/**
 * The state of one web page, preloaded with the container's classes.
 */
public class WebEntity {

    /** The URL the page loads. */
    public String url;
}
