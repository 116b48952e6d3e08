/*
 * Wraps a resource response and passes each metadata call straight to the wrapped response.
 * getData wraps the body in a stream whose first close reports the elapsed time to the reporter
 * under the URL. The timing starts when the wrapper is built, not when the body is fetched.
 */
package com.jd.hybrid.performance;

import android.os.SystemClock;

import com.jd.libs.xwin.interfaces.IWebResResp;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A resource answered by the container, passed on unchanged; when the page has read it, the time
 * from the answer to the end of reading goes to the page's IO details.
 */
public class ShouldInterceptRequestResponse implements IWebResResp {

    private final IWebResResp response;
    private final IPerformanceReporter reporter;
    private final String url;
    /**
     * Taken at construction, so the reported time includes any wait before the page starts
     * reading.
     */
    private final long start = SystemClock.elapsedRealtime();

    public ShouldInterceptRequestResponse(IWebResResp response, IPerformanceReporter reporter, String url) {
        this.response = response;
        this.reporter = reporter;
        this.url = url;
    }

    @Override
    public String getMimeType() {
        return response.getMimeType();
    }

    @Override
    public String getEncoding() {
        return response.getEncoding();
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public String getReasonPhrase() {
        return response.getReasonPhrase();
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return response.getResponseHeaders();
    }

    @Override
    public InputStream getData() {
        InputStream data = response.getData();
        // A response without a body is never reported.
        if (data == null) {
            return null;
        }
        return new FilterInputStream(data) {
            // A flag per stream, so that a second close adds no duplicate IO detail.
            private boolean reported;

            @Override
            public void close() throws IOException {
                // The stream is closed first; if that close throws, nothing is reported.
                super.close();
                if (!reported) {
                    reported = true;
                    reporter.appendIODetail(url, SystemClock.elapsedRealtime() - start);
                }
            }
        };
    }
}
