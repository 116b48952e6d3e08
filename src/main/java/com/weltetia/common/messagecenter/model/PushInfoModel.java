package com.weltetia.common.messagecenter.model;

import java.util.HashMap;

/** Monitor record of the push channel state: the fields its sender fills, reported as they are. */
public class PushInfoModel {
    public final HashMap<String, String> reportData = new HashMap<>();

    public HashMap<String, String> getReportData() {
        return reportData;
    }
}
