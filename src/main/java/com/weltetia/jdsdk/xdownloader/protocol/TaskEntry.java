package com.weltetia.jdsdk.xdownloader.protocol;

import java.util.Map;

/** One resource to pre-download: where it comes from, what it belongs to, how to check it and where it lands. */
public class TaskEntry {
    public String id;
    public String bizCode;
    public String microApp;
    public String resourceId;
    public String cdnUrl;
    public String domain;
    public String md5;
    public String version;
    public String build;
    /** Local path of the downloaded file, set once it is cached. */
    public String filePath;
    /** Download order: lower scores go first. */
    public int score;
    /** Extra rules of the resource (e.g. "regions"). */
    public Map<String, String> resourceConfig;
}
