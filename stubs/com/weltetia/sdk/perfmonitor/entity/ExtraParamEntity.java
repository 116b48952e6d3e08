// Stand-in for the performance monitor SDK's extra request parameters (SDK not served): the ids and protocol
// a request's timing is recorded with.
package com.weltetia.sdk.perfmonitor.entity;

public class ExtraParamEntity {
    public String requestId;
    public String protocol;
    public String traceId;
}
