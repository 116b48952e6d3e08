package com.weltetia.sdk.perfmonitor;

public class PerfMonitor {
}
