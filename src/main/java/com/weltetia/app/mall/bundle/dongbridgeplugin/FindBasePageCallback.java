package com.weltetia.app.mall.bundle.dongbridgeplugin;

import app.json.ReportHelper;

/**
 * Holds the flow-map pop tracker of the dialog shown on the settlement page; tracking is ready
 * while the flow-map switch is on.
 */
public class FindBasePageCallback {
    public Object popUtils;

    public boolean isReady() {
        return ReportHelper.isFlowMapEnabled();
    }
}
