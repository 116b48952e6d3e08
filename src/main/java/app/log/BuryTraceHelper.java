/*
 * TraceHelper subclass that keeps a JPBury reference; each Session passed to onSessionCreate
 * receives a copy of that bury's commonParams, so sessions start with the same shared parameters.
 */
package app.log;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branorio.bury.JPBury;
import com.branorio.trace.Session;
import com.branorio.trace.TraceHelper;

public final class BuryTraceHelper extends TraceHelper {

    public final JPBury bury;

    public BuryTraceHelper(@NonNull JPBury bury, @NonNull Context context, @NonNull String appId, @NonNull String appKey) {
        super(context, null, appId, appKey);
        this.bury = bury;
    }

    @Override
    public final void onSessionCreate(@NonNull Session session) {
        session.putAll(this.bury.commonParams);
    }
}
