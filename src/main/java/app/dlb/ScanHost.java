/*
 * Process-wide holder for scan state, mainly two scan event listeners that forward progress to one
 * replaceable ScanCallback. Both listeners read scanListener each time an event arrives, so a
 * callback assigned later still receives events, and a null callback drops them. Event state 1
 * reports a scan start and any state above 2 reports a result, tagged STATIC or ENV according to
 * the listener. Other states are ignored.
 */
package app.dlb;

import android.app.Application;

import app.guard.ScanCallback;
import app.netconfig.NetworkConfig;
import app.stats.MtaReporter;

import com.jd.security.norbelor.core.base.interfaces.IEvaScan;
import com.weltetia.common.BaseApplication;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanHost {

    public ScheduledExecutorService executor = null;
    public BaseApplication.AppCallback appCallback = null;
    public AtomicBoolean started = null;
    public IEvaScan staticListener = null;
    public IEvaScan envListener = null;
    public MtaReporter deviceHelper = null;
    public ScanCallback scanListener = null;
    public Application application = null;
    public NetworkConfig settings = null;

    /**
     * Each mode carries a short key string, "sta" for STATIC and "dyn" for ENV.
     */
    public enum ScanMode {
        STATIC ("sta"),
        ENV    ("dyn");

        public String key;

        ScanMode(String keyName) {
            this.key = keyName;
        }

    }

    /**
     * Holder class: built once by the JVM on first access. The executor, application callback,
     * application and scan callback start as null, and started starts false.
     */
    public static final class InstanceHolder {
        public static final ScanHost instance;

        static {
            ScanHost base = new ScanHost();

            base.application = null;
            base.scanListener = null;
            base.executor = null;
            base.appCallback = null;
            base.started = new AtomicBoolean(false);
            base.staticListener = new IEvaScan() {
                @Override
                public final void onScanResult(int state, String event, long timestamp) {
                    ScanCallback callback = base.scanListener;
                    if (callback == null) {
                        return;
                    }
                    // For example state 3 yields onScanResult, state 1 yields onScanStart, and
                    // state 2 yields nothing.
                    if (state > 2) {
                        callback.onScanResult(ScanMode.STATIC, timestamp);
                    }
                    if (state == 1) {
                        callback.onScanStart(ScanMode.STATIC, timestamp);
                    }
                }
            };
            base.envListener = new IEvaScan() {
                @Override
                public final void onScanResult(int state, String event, long timestamp) {
                    ScanCallback callback = base.scanListener;
                    if (callback == null) {
                        return;
                    }
                    if (state > 2) {
                        callback.onScanResult(ScanMode.ENV, timestamp);
                    }
                    if (state == 1) {
                        callback.onScanStart(ScanMode.ENV, timestamp);
                    }
                }
            };
            base.deviceHelper = new MtaReporter();

            instance = base;
        }
    }

}
