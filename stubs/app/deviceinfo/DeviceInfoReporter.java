// Stand-in for the guard SDK's device-info reporter (native device scan plus upload to the guard
// server): neither is rebuilt, so the task never runs, nothing is scanned or sent, and the
// callbacks of a reply only release the in-flight flag.
package app.deviceinfo;

import com.jd.security.norbelor.core.base.interfaces.IEvaScan;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.security2.ServiceComponents;
import norbelor.init.PeriodicTask;

public final class DeviceInfoReporter extends PeriodicTask {
    public ServiceComponents services;
    public final AtomicBoolean reporting = new AtomicBoolean(false);
    public final CopyOnWriteArrayList<IEvaScan> scanListeners = new CopyOnWriteArrayList<IEvaScan>();

    public DeviceInfoReporter(long delay, int interval) {
        super(delay, interval);
    }

    public void recordEvent(int event) {
    }

    public void onConfigRefresh(JSONObject config) {
    }

    @Override
    public void tick() {
    }

    @Override
    public String getStoreKey() {
        return null;
    }

    @Override
    public long calculateDelay(long now) {
        return now;
    }

    @Override
    public boolean shouldStop() {
        return true;
    }

    public static final class InstanceHolder {
        public static final DeviceInfoReporter INSTANCE = new DeviceInfoReporter(60 * 1000L, 300);
    }
}
