package com.weltetia.web.sdk.report;

import com.weltetia.web.sdk.adapter.DongCoreReportAdapter;

import java.util.HashMap;

/** Sends one module report (already tagged with its module and channel) through the app's reporter. */
public final class ModuleReportTask implements Runnable {
    public final HashMap<String, String> report;

    public ModuleReportTask(HashMap<String, String> report) {
        this.report = report;
    }

    @Override
    public void run() {
        DongCoreReportAdapter adapter = DongCoreReportManager.getReportAdapter();
        if (adapter != null) {
            adapter.reportDongData(DongCoreReportManager.context, report);
        }
    }
}
