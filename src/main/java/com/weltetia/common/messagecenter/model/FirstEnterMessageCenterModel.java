package com.weltetia.common.messagecenter.model;

import java.util.HashMap;

/** Monitor record of first entry into the message center: the fields its sender fills, reported as they are. */
public class FirstEnterMessageCenterModel {
    public final HashMap<String, String> reportData = new HashMap<>();

    public HashMap<String, String> getReportData() {
        return reportData;
    }
}
