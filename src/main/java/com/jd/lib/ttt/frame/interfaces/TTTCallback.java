package com.jd.lib.ttt.frame.interfaces;

/**
 * The answer channel of a message sent to a TTT page with {@link ISendMessage}.
 */
public interface TTTCallback {
}
