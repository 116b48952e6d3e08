package com.weltetia.common.feedContainer;

import android.os.SystemClock;

import com.weltetia.sdk.perfmonitor.PerfMonitor;

/**
 * Records, once per feed list, the time its first row was shown after the first request (the
 * page's interactive time), with the rows the list had then.
 */
public final class InteractionModule implements Runnable {
    public final JDFeedContainer.FeedAdapter adapter;

    public InteractionModule(JDFeedContainer.FeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        PerfMonitor.getInstance().addTraceTime(JDFeedContainer.class.getName(), "interactive", SystemClock.elapsedRealtime());
        PerfMonitor.getInstance().addExtraStr(JDFeedContainer.class.getName(), "itemCount", String.valueOf(adapter.getItemCount()));
    }
}
