package com.jd.android.sdk.coreinfo.entity;

/** The system build (ROM) the device runs: its name and version. */
public class RomInfo {
    public final String name;
    public final String version;

    public RomInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
