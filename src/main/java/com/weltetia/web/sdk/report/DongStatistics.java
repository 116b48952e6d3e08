package com.weltetia.web.sdk.report;

public class DongStatistics {
}
