/*
 * Records OkHttp call events into a RequestTimings carried as the request's tag. The factory
 * builds a fresh listener for every call, so each listener's timings reference belongs to one
 * call. On callStart the listener adopts the tag when it is a RequestTimings, clears its per-event
 * stamps and stamps requestStartTime; each later callback writes the current time into its own
 * field. When the tag is absent or of another type, timings stays null and every callback only
 * forwards to the base EventListener.
 */
package app.net.timing;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public final class TimingEventListenerFactory implements EventListener.Factory {
    @Override
    public final EventListener create(Call call) {
        // A new listener per call matters because a shared one would let concurrent calls
        // overwrite the same timings reference.
        return new TimingEventListener();
    }

    public static final class TimingEventListener extends EventListener {
        /**
         * Set only by callStart; null means no RequestTimings tag was found, and every callback
         * then skips its write.
         */
        public RequestTimings timings;

        public TimingEventListener() {
        }

        @Override
        public final void callStart(Call call) {
            super.callStart(call);

            Request request = call.request();
            // 复用重置
            if (request.tag() != null && (request.tag() instanceof RequestTimings)) {
                // All event stamps and deliverResponseEndTime are zeroed, so a tag object reused
                // by a later call keeps no values from the earlier one. queuedAt and isRetry are
                // left as they are.
                timings = (RequestTimings) request.tag();
                // Clearing here matters because toJson derives durations from whichever stamps are
                // non-zero, so stale values from an earlier call on the same tag would mix into
                // this call's report.
                timings.requestStartTime = 0;
                timings.dnsStartTime = 0;
                timings.dnsEndTime = 0;
                timings.connectStartTime = 0;
                timings.connectEndTime = 0;
                timings.connectFailedTime = 0;
                timings.connectionAcquiredTime = 0;
                timings.secureConnectStartTime = 0;
                timings.secureConnectEndTime = 0;
                timings.requestHeadersStartTime = 0;
                timings.requestHeadersEndTime = 0;
                timings.requestBodyStartTime = 0;
                timings.requestBodyEndTime = 0;
                timings.responseHeadersStartTime = 0;
                timings.responseHeadersEndTime = 0;
                timings.responseBodyStartTime = 0;
                timings.responseBodyEndTime = 0;
                timings.callEndTime = 0;
                timings.callFailedTime = 0;
                timings.deliverResponseEndTime = 0;
            }

            // Stamped after the reset, so at this point it is the only event stamp that is
            // non-zero.
            if (timings != null) {
                timings.requestStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void dnsStart(Call call, String domainName) {
            super.dnsStart(call, domainName);
            if (timings != null) {
                // OkHttp skips DNS and connect events when it reuses a pooled connection, leaving
                // these stamps at 0 for that call.
                timings.dnsStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            super.dnsEnd(call, domainName, inetAddressList);
            if (timings != null) {
                timings.dnsEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            super.connectStart(call, inetSocketAddress, proxy);
            if (timings != null) {
                // If OkHttp tries several routes, each connectStart overwrites this stamp, so it
                // reflects the last attempt.
                timings.connectStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void secureConnectStart(Call call) {
            super.secureConnectStart(call);
            if (timings != null) {
                // Fired only for TLS connections; for plain HTTP both secure stamps stay 0 and
                // SSLTime is 0.
                timings.secureConnectStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void secureConnectEnd(Call call, Handshake handshake) {
            super.secureConnectEnd(call, handshake);
            if (timings != null) {
                timings.secureConnectEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            // connectEndTime is the fallback for connectionAcquiredTime in toJson's ConnectionTime
            // and FirstPackageTime.
            super.connectEnd(call, inetSocketAddress, proxy, protocol);
            if (timings != null) {
                // 不一定有secureConnectStartTime
                timings.connectEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            if (timings != null) {
                // Kept even if a later route connects; toJson reports it only as a raw stamp and
                // uses it in no duration.
                timings.connectFailedTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void connectionAcquired(Call call, Connection connection) {
            super.connectionAcquired(call, connection);
            if (timings != null) {
                // OkHttp fires this for new and pooled connections alike, which is why toJson
                // prefers it to connectEndTime.
                timings.connectionAcquiredTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void requestHeadersStart(Call call) {
            super.requestHeadersStart(call);
            if (timings != null) {
                timings.requestHeadersStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void requestHeadersEnd(Call call, Request request) {
            super.requestHeadersEnd(call, request);
            if (timings != null) {
                timings.requestHeadersEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void requestBodyStart(Call call) {
            super.requestBodyStart(call);
            if (timings != null) {
                // Body events fire only when the request has a body, so a GET leaves both body
                // stamps at 0.
                timings.requestBodyStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void requestBodyEnd(Call call, long byteCount) {
            super.requestBodyEnd(call, byteCount);
            if (timings != null) {
                timings.requestBodyEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void responseHeadersStart(Call call) {
            super.responseHeadersStart(call);
            if (timings != null) {
                // Marks the end of RequestTotalTime and the start of FirstPackageTime and
                // ResponseBodyTime in toJson.
                timings.responseHeadersStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void responseHeadersEnd(Call call, Response response) {
            super.responseHeadersEnd(call, response);
            if (timings != null) {
                timings.responseHeadersEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void responseBodyStart(Call call) {
            super.responseBodyStart(call);
            if (timings != null) {
                timings.responseBodyStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void responseBodyEnd(Call call, long byteCount) {
            super.responseBodyEnd(call, byteCount);
            if (timings != null) {
                // Stays 0 until OkHttp finishes reading the body; until then toJson measures
                // ResponseBodyTime up to deliverResponseEndTime instead.
                timings.responseBodyEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void callEnd(Call call) {
            super.callEnd(call);
            if (timings != null) {
                // callEndTime takes precedence over callFailedTime as TotalTime's end point; both
                // stay set until the next callStart on the same tag.
                timings.callEndTime = System.currentTimeMillis();
            }
        }

        @Override
        public final void callFailed(Call call, IOException ioe) {
            super.callFailed(call, ioe);
            if (timings != null) {
                timings.callFailedTime = System.currentTimeMillis();
            }
        }
    }
}
