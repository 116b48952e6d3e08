package com.weltetia.common.messagecenter.model;

import java.util.HashMap;

/** Monitor record of a red-point refresh of the message center: the fields its sender fills, reported as they are. */
public class FreshRedPointModel {
    public final HashMap<String, String> reportData = new HashMap<>();

    public HashMap<String, String> getReportData() {
        return reportData;
    }
}
