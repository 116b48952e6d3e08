// Stand-in for the location-report service client: it fetched the location switches from the
// server and uploaded location logs. With no server the switches keep their defaults (main-thread
// locating, no net-accuracy flag, 5-second continuous sessions ended by a 50 m fix, no GNSS kinds)
// and nothing is uploaded.
package com.weltetia.common.lbs.report;

import com.weltetia.common.lbs.jdlocation.JDLocation;

import java.util.ArrayList;
import java.util.List;

public final class LBSReportManager {
    private static final LBSReportManager INSTANCE = new LBSReportManager();

    private int threadSwitch = 0;
    private int netLocAccOptimize = 0;
    private int ot = 5;
    private float acc = 50f;
    private final List<String> gnssList = new ArrayList<>();

    public static LBSReportManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the switches from the server; with no server they stay as they are. */
    public void getLBSReportConfig() {
    }

    public int getThreadSwitch() {
        return threadSwitch;
    }

    public int isNetLocAccOptimize() {
        return netLocAccOptimize;
    }

    /** Seconds a continuous locating session lasts. */
    public int getOt() {
        return ot;
    }

    /** Accuracy in metres at or under which a continuous session ends. */
    public float getAcc() {
        return acc;
    }

    public List<String> getGnssList() {
        return gnssList;
    }

    /** Uploads the location log; with no server nothing is sent. */
    public void reportM3Log(JDLocation location) {
    }

    /** Uploads a report; with no server nothing is sent. */
    public static void sendReport(LBSReportManager manager, String type, String data) {
    }
}
