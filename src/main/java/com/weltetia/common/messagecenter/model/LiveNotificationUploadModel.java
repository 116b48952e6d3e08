package com.weltetia.common.messagecenter.model;

import java.util.HashMap;

/** Monitor record of a live notification being uploaded: the fields its sender fills, reported as they are. */
public class LiveNotificationUploadModel {
    public final HashMap<String, String> reportData = new HashMap<>();

    public HashMap<String, String> getReportData() {
        return reportData;
    }
}
