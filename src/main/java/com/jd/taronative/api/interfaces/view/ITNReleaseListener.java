package com.jd.taronative.api.interfaces.view;

/**
 * Something a template context owns and must free when the context goes away (a receiver, a card).
 */
public interface ITNReleaseListener {

    void release();
}
