package app.util;

import com.weltetia.sdk.lib.stream_uuid.SelvaNexCallback;

import java.util.concurrent.Executor;

/**
 * What one device-registration request needs: who hears its reports (entry), the installation id it sends,
 * and the executor that handles its answer (null: the thread that delivers it).
 */
public final class TraceRecord {
    public SelvaNexCallback entry;
    public String installId;
    public Executor trapper;
}
