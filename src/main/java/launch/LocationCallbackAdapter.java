/*
 * Times the first location answer: success and failure each record, under their own key, the
 * milliseconds elapsed since start.
 */
package launch;

import com.weltetia.common.lbs.jdlocation.JDLocation;
import com.weltetia.common.lbs.jdlocation.JDLocationError;
import com.weltetia.common.lbs.jdlocation.JDLocationListener;
import com.weltetia.common.lbs.jdlocation.LocPerfRecord;

/**
 * The main frame's first location request: records how long the answer took (from start).
 */
public final class LocationCallbackAdapter implements JDLocationListener {
    /**
     * Must come from System.currentTimeMillis, since both callbacks subtract it from that clock.
     */
    public final long start;

    public LocationCallbackAdapter(long start) {
        this.start = start;
    }

    @Override
    public void onSuccess(JDLocation location) {
        // For a start of 1000 and an answer at 1250, this records 250 under loc_fir_success.
        LocPerfRecord.record("loc_fir_success", System.currentTimeMillis() - start);
    }

    @Override
    public void onFail(JDLocationError error) {
        LocPerfRecord.record("loc_fir_fail", System.currentTimeMillis() - start);
    }
}
