/*
 * Scrolls a page container to the top only when the first argument is a JSONObject with a position
 * of 0 or more, such as 0 or 7; a missing position reads as -1, and null or empty args do nothing.
 */
package com.weltetia.common.feedContainer;

import org.json.JSONObject;

public final class ScrollToTopTask implements Runnable {
    public final JDFeedPageContainer container;
    public final Object[] args;

    public ScrollToTopTask(JDFeedPageContainer container, Object[] args) {
        this.container = container;
        this.args = args;
    }

    @Override
    public void run() {
        if (null != args && args.length > 0) {
            Object object = args[0];
            if (object instanceof JSONObject) {
                int position = ((JSONObject) object).optInt("position", -1);
                if (position > -1) {
                    container.scrollToTop();
                }
            }
        }
    }
}
