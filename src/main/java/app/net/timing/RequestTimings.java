/*
 * Holds wall-clock millisecond timestamps for the phases of one OkHttp call and turns them into a
 * JSON report of raw stamps plus derived durations. TimingEventListenerFactory.TimingEventListener
 * fills the event fields when an instance is the request's tag, zeroing them at each callStart; it
 * never writes queuedAt or isRetry. A zero stamp means the event was not seen, and elapsed turns
 * any duration with a zero end into 0. Connection-related durations use connectionAcquiredTime
 * when it is set and connectEndTime otherwise.
 */
package app.net.timing;

import org.json.JSONObject;

public final class RequestTimings {
    /**
     * JSON keys for the raw stamps, which toJson writes unchanged.
     */
    static final String k_Adding2Queue = "adding2Queue";
    static final String k_RequestStart = "requestStart";
    static final String k_DnsStart = "dnsStart";
    static final String k_DnsEnd = "dnsEnd";
    static final String k_ConnectStart = "connectStart";
    static final String k_SecureConnectStart = "secureConnectStart";
    static final String k_SecureConnectEnd = "secureConnectEnd";
    static final String k_ConnectEnd = "connectEnd";
    static final String k_ConnectFailed = "connectFailed";
    static final String k_ConnectionAcquired = "connectionAcquired";
    static final String k_RequestHeadersStart = "requestHeadersStart";
    static final String k_RequestHeadersEnd = "requestHeadersEnd";
    static final String k_RequestBodyStart = "requestBodyStart";
    static final String k_RequestBodyEnd = "requestBodyEnd";
    static final String k_ResponseHeadersStart = "responseHeadersStart";
    static final String k_ResponseHeadersEnd = "responseHeadersEnd";
    static final String k_ResponseBodyStart = "responseBodyStart";
    static final String k_ResponseBodyEnd = "responseBodyEnd";
    static final String k_CallEnd = "callEnd";
    static final String k_CallFailed = "callFailed";
    static final String k_DeliverResponseEnd = "deliverResponseEnd";
    static final String k_Is_Retry = "isRetry";

    /**
     * JSON keys for the durations that toJson derives from pairs of stamps.
     */
    static final String k_TotalTime = "TotalTime";
    static final String k_QueueTime = "QueueTime";
    static final String k_RequestTotalTime = "RequestTotalTime";
    static final String k_DNSTime = "DNSTime";
    static final String k_SSLTime = "SSLTime";
    static final String k_ConnectionTime = "ConnectionTime";
    static final String k_FirstPackageTime = "FirstPackageTime";
    static final String k_ResponseBodyTime = "ResponseBodyTime";

    /**
     * Each stamp is System.currentTimeMillis() at the matching event, or 0 when that event did not
     * occur for the current call.
     */
    public long requestStartTime;
    public long dnsStartTime;
    public long dnsEndTime;
    public long connectStartTime;
    public long secureConnectStartTime;
    public long secureConnectEndTime;
    public long connectEndTime;
    public long connectFailedTime;
    public long connectionAcquiredTime;
    public long requestHeadersStartTime;
    public long requestHeadersEndTime;
    public long requestBodyStartTime;
    public long requestBodyEndTime;
    public long responseHeadersStartTime;
    public long responseHeadersEndTime;
    public long responseBodyStartTime;
    public long responseBodyEndTime;
    public long callEndTime;
    public long callFailedTime;
    public long deliverResponseEndTime;
    /**
     * Start point for QueueTime and TotalTime; while it is 0, both report 0.
     */
    public long queuedAt;
    public boolean isRetry;

    /**
     * Returns t - base clamped at 0, or 0 when either stamp is missing. For example, elapsed(1500,
     * 1200) = 300, elapsed(1500, 0) = 0 and elapsed(1000, 1200) = 0.
     */
    public static long elapsed(long t, long base) {
        // Both stamps must be positive because 0 marks an unset event; the max turns out-of-order
        // stamps into 0 instead of a negative duration.
        if (t > 0 && base > 0)
            return Math.max(0, t - base);
        return 0;
    }

    /**
     * all time: ms
     */
    public final String toJson() {
        try {
            // toJson writes back into the object: the first call fixes deliverResponseEndTime at
            // the current time if it is unset, so later calls report the same end point.
            if (deliverResponseEndTime == 0) {
                deliverResponseEndTime = System.currentTimeMillis();
            }
            JSONObject obj = new JSONObject();

            obj.put(k_Adding2Queue, queuedAt);
            obj.put(k_RequestStart, requestStartTime);
            obj.put(k_DnsStart, dnsStartTime);
            obj.put(k_DnsEnd, dnsEndTime);
            obj.put(k_ConnectStart, connectStartTime);
            obj.put(k_ConnectEnd, connectEndTime);
            obj.put(k_ConnectFailed, connectFailedTime);
            obj.put(k_ConnectionAcquired, connectionAcquiredTime);
            obj.put(k_SecureConnectStart, secureConnectStartTime);
            obj.put(k_SecureConnectEnd, secureConnectEndTime);
            obj.put(k_RequestHeadersStart, requestHeadersStartTime);
            obj.put(k_RequestHeadersEnd, requestHeadersEndTime);
            obj.put(k_RequestBodyStart, requestBodyStartTime);
            obj.put(k_RequestBodyEnd, requestBodyEndTime);
            obj.put(k_ResponseHeadersStart, responseHeadersStartTime);
            obj.put(k_ResponseHeadersEnd, responseHeadersEndTime);
            obj.put(k_ResponseBodyStart, responseBodyStartTime);
            obj.put(k_ResponseBodyEnd, responseBodyEndTime);
            obj.put(k_CallEnd, callEndTime);
            obj.put(k_CallFailed, callFailedTime);
            obj.put(k_Is_Retry, isRetry);
            obj.put(k_DeliverResponseEnd, deliverResponseEndTime);

            // For example, queuedAt 1000 and requestStartTime 1040 give a QueueTime of 40.
            obj.put(k_QueueTime, elapsed(requestStartTime, queuedAt)); // 请求队列时长
            // The end point is callEndTime, else callFailedTime, else deliverResponseEndTime; with
            // queuedAt 1000 and only callFailedTime 1900 set, TotalTime is 900.
            obj.put(k_TotalTime, elapsed(callEndTime > 0 ? callEndTime : (callFailedTime > 0 ? callFailedTime : (deliverResponseEndTime == 0 ? System.currentTimeMillis() : deliverResponseEndTime)), queuedAt)); //若队列为0，会丢弃
            // Runs from callStart to the moment OkHttp begins reading the response headers, so it
            // covers DNS, connecting and sending the request.
            obj.put(k_RequestTotalTime, elapsed(responseHeadersStartTime, requestStartTime));
            obj.put(k_DNSTime, elapsed(dnsEndTime, dnsStartTime)); //DNS 过程
            // The DNS and SSL durations stay 0 when OkHttp skips those phases, as on a pooled
            // connection or for plain HTTP.
            obj.put(k_SSLTime, elapsed(secureConnectEndTime, secureConnectStartTime)); //SSL过程时间
            //连接过程时间
            obj.put(k_ConnectionTime, elapsed(connectionAcquiredTime > 0 ? connectionAcquiredTime : connectEndTime, requestStartTime));
            //connectionAcquired -> responseHeadersStart: 第一个包的时间
            obj.put(k_FirstPackageTime, elapsed(responseHeadersStartTime, connectionAcquiredTime > 0 ? connectionAcquiredTime : connectEndTime));
            // Ends at responseBodyEndTime when set, else at deliverResponseEndTime;
            // responseHeadersStart 2000, no body end and delivery at 2300 give 300.
            obj.put(k_ResponseBodyTime, responseBodyEndTime > 0 ? elapsed(responseBodyEndTime, responseHeadersStartTime) : elapsed(deliverResponseEndTime == 0? System.currentTimeMillis(): deliverResponseEndTime, responseHeadersStartTime)); // 响应包体时间

            return obj.toString();
        } catch (Throwable th) {
            // Any failure while building the object yields an empty string instead of JSON, after
            // the stack trace is printed.
            th.printStackTrace();
            return "";
        }
    }
}
