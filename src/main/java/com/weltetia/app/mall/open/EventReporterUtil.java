package com.weltetia.app.mall.open;

import android.content.Context;

import com.weltetia.jdsdk.mta.JDMtaUtils;

/**
 * Page events of the flow map pages for the app's analytics: the page view, and the page start as a system event.
 */
public final class EventReporterUtil {

    public static void onPage(Context context, long pageId, String pageParam) {
        JDMtaUtils.sendPagePv(context, context.getClass().getSimpleName(), pageParam, String.valueOf(pageId), "");
    }

    public static void onPageStart(Context context, long pageId) {
        JDMtaUtils.sendSysData(context, "PageStart", "", "onPageStart", String.valueOf(pageId),
                context.getClass().getSimpleName(), "", "", "", "", null, null);
    }
}
