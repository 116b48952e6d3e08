package com.jd.stat.security;

/** Tells the security module whether a collection task may run for the given type. */
public interface InfoCollectHelper {
    boolean canCollect(String task, String type);
}
