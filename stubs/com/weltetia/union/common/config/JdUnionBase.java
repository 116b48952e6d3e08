// Stand-in for the union (affiliate) SDK's base: its analytics and exception uploads are not sent to a
// server. Its analytics events go to the app's local analytics queue (JDMtaUtils); its exception
// reports are kept in a bounded local list.
package com.weltetia.union.common.config;

import android.content.Context;
import android.os.Bundle;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JdUnionBase {
    private static final MtaUtils MTA_UTILS = new MtaUtils();
    private static final UnionExceptionReport EXCEPTION_REPORT = new UnionExceptionReport();

    private JdUnionBase() {
    }

    public static MtaUtils getMtaUtils() {
        return MTA_UTILS;
    }

    public static UnionExceptionReport getUnionExceptionReport() {
        return EXCEPTION_REPORT;
    }

    public static Context getContext() {
        return JdSdk.getInstance().getApplicationContext();
    }

    public static final class MtaUtils {
        /** Records the event in the app's analytics queue; the extra bundle has no slot there. */
        public void sendCommonData(Context context, String eventId, String eventParam, String eventFunc, String page,
                String pageParam, String nextPageName, String pageId, Bundle extra) {
            JDMtaUtils.sendCommonData(context, eventId, eventParam, eventFunc, page, pageParam, nextPageName, pageId);
        }
    }

    public static final class UnionExceptionReport {
        private static final int MAX = 50;
        private final Deque<Map<String, String>> reports = new ArrayDeque<>();

        /** Keeps a copy of the report; the oldest is dropped past fifty. */
        public synchronized void report(Context context, HashMap<String, String> data) {
            if (data == null) {
                return;
            }
            if (reports.size() == MAX) {
                reports.removeFirst();
            }
            reports.addLast(new HashMap<>(data));
        }

        public synchronized List<Map<String, String>> getReports() {
            return new ArrayList<>(reports);
        }
    }
}
