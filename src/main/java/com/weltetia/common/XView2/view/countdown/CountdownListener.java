package com.weltetia.common.XView2.view.countdown;

/** Marks a listener of an XView2 countdown view. */
public interface CountdownListener {
}
