package com.jd.stat.security;

/** Where the security module hands the data it reports to the app. */
public interface IJDReport {
}
