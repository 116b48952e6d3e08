package com.weltetia.common.feedContainer;

import com.jd.taronative.api.interfaces.IBridgeProcessor;

/**
 * A business's own bridge processor for a feed page and its cards, registered under its name.
 */
public interface IBizBridgeProcessor extends IBridgeProcessor {
    String getProcessorName();
}
