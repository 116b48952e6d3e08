/*
 * Abstract sink the app subclasses to receive the updater's page exposure and page-view events, BI
 * callbacks, failures carrying a server code and throwable, and traces.
 */
package com.weltetia.aura.sdk.update.report;

import java.util.HashMap;

/** Where the bundle updater sends its page reports, traces and failures; the app gives one. */
public abstract class CommonReporter {

    public abstract void onProvidedPageExposureMta(String spm, String pageName, String eventParam, String jsonParam,
            HashMap<String, String> trace);

    public abstract void onProvidedPagePvMta(String spm, String pageName, String pageParam, HashMap<String, String> trace);

    public abstract void onBiCallback(String event, String label, String page);

    public abstract void onException(String stage, int serverCode, String errMsg, String noticeTime, Throwable throwable);

    /**
     * This overload takes a gray uid; the next one takes a bundle, process name and duration.
     */
    public abstract void onTrace(String grayUid, String result, String call);

    public abstract void onTrace(String bundleName, String processName, int duration, String result, String call);
}
