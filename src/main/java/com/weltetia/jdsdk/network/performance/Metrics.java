package com.weltetia.jdsdk.network.performance;

/**
 * Timings of one request, as epoch milliseconds of each phase's start and end (0 when the phase did not
 * happen), and the protocol downgrade it went through, if any.
 */
public class Metrics {
    /** Protocol downgrades a request may go through. */
    public enum DownGradeType {
        QUIC_TO_HTTP2,
        HTTP2_TO_HTTP1,
        HTTPS_TO_HTTP
    }

    public long queueStart;
    public long queueEnd;
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    public long connectEnd;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long requestBodyStart;
    public long requestBodyEnd;
    public long responseStart;
    public long callStart;
    public long callEnd;
    public DownGradeType downGradeType;

    private static long span(long start, long end) {
        return start > 0 && end >= start ? end - start : 0L;
    }

    public long getQueueTime() {
        return span(queueStart, queueEnd);
    }

    /** DNS, connect and TLS together. */
    public long getConnectionTime() {
        return span(dnsStart, dnsEnd) + span(connectStart, connectEnd);
    }

    public long getRequestBodyTime() {
        return span(requestBodyStart, requestBodyEnd);
    }

    /** From the end of sending to the first response byte. */
    public long getFirstPackageTime() {
        long sent = requestBodyEnd > 0 ? requestBodyEnd : connectEnd;
        return span(sent, responseStart);
    }

    /** From queueing (or the call's start) to its end. */
    public long getTotalTime() {
        return span(queueStart > 0 ? queueStart : callStart, callEnd);
    }
}
