/*
 * For type 0, refreshes exposure on a page container. For any other type, it runs the target as a
 * Runnable and catches any Throwable it throws, so a failure there does not propagate out of
 * run().
 */
package com.weltetia.common.feedContainer;

public final class RefreshExposureTask implements Runnable {
    public final Object target;
    public final int type;

    public RefreshExposureTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            // JDFeedPageContainer
            case 0: {
                JDFeedPageContainer pageContainer = (JDFeedPageContainer) target;
                pageContainer.refreshExposure();
                break;
            }
            default: {
                Runnable runnable = (Runnable) target;
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.toString();
                }
                break;
            }
        }
    }
}
