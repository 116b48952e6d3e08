package com.weltetia.hybrid.utils;

/**
 * Media picking (album, camera) for web pages, preloaded with the container's classes; no members
 * are written in this build yet.
 */
public class MultiMedia {
}
