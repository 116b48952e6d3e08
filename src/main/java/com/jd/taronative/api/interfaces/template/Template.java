package com.jd.taronative.api.interfaces.template;

/** A template made ready from an unzipped folder. */
public class Template {
    public String unzipPath;
    public String module;
    public String templateId;
    /** True when the template came from the app's bundled backup assets instead of a download. */
    public boolean isBackup;
}
