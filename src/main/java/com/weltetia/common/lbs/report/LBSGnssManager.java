/*
 * Collects recent GNSS readings from the platform LocationManager into four small rolling JSON
 * buffers and hands them out as one report object. register() posts a message to a lazily started
 * HandlerThread. That thread looks up the LocationManager and registers only the listeners whose
 * tags appear in LBSReportManager's GNSS list; each listener is built lazily and cached, so
 * unRegister() can pass the same instance back. Each callback turns an event into a timestamped
 * JSONObject of stringified values and appends it to its buffer, dropping the oldest entry once
 * the buffer passes its size limit. getGnssInfoObj() reads the same tag list to choose which
 * buffers go into the report, alongside a provider and permission summary, while per-listener
 * flags stop repeated register or unregister calls from acting twice.
 */
package com.weltetia.common.lbs.report;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssAntennaInfo;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssNavigationMessage;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.appcompat.app.s;
import androidx.core.view.Api30Calls;

import com.weltetia.common.NavigationCallbackRegistrar;
import com.weltetia.common.lbs.utils.DeviceUtil;
import com.weltetia.common.lbs.utils.GlobalContext;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in the one instance reached through getInstance(); nothing is registered until
 * register() runs.
 */
@Deprecated
public class LBSGnssManager
{
    /**
     * Rolling buffers, one per listener: each callback appends only to its own, and
     * getGnssInfoObj() reads them when building a report.
     */
    private JSONArray gnaArray = new JSONArray();
    private JSONArray gnmArray = new JSONArray();
    private JSONArray gnsArray = new JSONArray();
    private JSONArray gnnArray = new JSONArray();
    /**
     * Each callback is created on the first call to its getter and reused after that, so the
     * object handed to unregister is the same one that was registered.
     */
    private GnssAntennaInfo.Listener gnaListener;
    private GnssMeasurementsEvent.Callback gnmCallback;
    private GnssStatus.Callback gnsCallback;
    private GnssNavigationMessage.Callback gnnCallback;
    /**
     * The trim check runs before the append and uses >, so a buffer grows to six entries: at
     * length 5 nothing is removed and the put makes 6; from 6 onward each event removes one entry
     * and adds one.
     */
    private static final int GNA_REPORT_SIZE = 5;
    private static final int GNM_REPORT_SIZE = 5;
    private static final int GNS_REPORT_SIZE = 5;
    private static final int GNN_REPORT_SIZE = 5;

    /**
     * volatile so the unsynchronized first check in getInstance() sees a fully built instance.
     */
    private static volatile LBSGnssManager gnssManager;
    /**
     * Set only after a registration call returns without throwing, and cleared only after an
     * unregister; a failed registration leaves the flag false, so the next register() retries it.
     */
    private boolean hasRegisterGna;
    private boolean hasRegisterGnm;
    private boolean hasRegisterGns;
    private boolean hasRegisterGnn;
    /**
     * Static and filled lazily by getAutpObj(), the register handler or unRegister(); the private
     * register and unregister helpers return early while it is still null.
     */
    private static LocationManager locationManager;
    /**
     * Started on the first register() and never quit here; later register() calls post to the same
     * looper.
     */
    private HandlerThread handlerThread;

    /**
     * Builds the status summary as "1"/"0" strings: whether the GPS provider is enabled and
     * whether fine and coarse location permission are held. Any exception, such as a failed
     * service lookup, replaces even a partly filled object with an empty one.
     */
    private JSONObject getAutpObj() {
        JSONObject autpObj = null;
        try {
            // The service is fetched here too, because a report may be requested before register()
            // has run.
            if (locationManager == null) {
                locationManager = (LocationManager) GlobalContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            }
            autpObj = new JSONObject();
            autpObj.put("gps", locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0");
            autpObj.put("fine", DeviceUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ? "1" : "0");
            autpObj.put("coarse", DeviceUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
            autpObj = new JSONObject();
        }
        return autpObj;
    }

    private GnssAntennaInfo.Listener getGnaListener() {
        // Antenna info listeners exist only from API 30 (R); below that the getter returns null
        // and registerGna() skips registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (gnaListener == null) {
                gnaListener = new GnssAntennaInfo.Listener() {
                    @Override
                    public void onGnssAntennaInfoReceived(List<GnssAntennaInfo> infos) {
                        try {
                            JSONObject gnaObj = new JSONObject();
                            gnaObj.put("tm",System.currentTimeMillis()+"");
                            JSONArray antennaArray = new JSONArray();
                            // A null or empty list still produces a buffer entry, holding the
                            // timestamp and an empty antenna array.
                            if (infos != null && infos.size() > 0) {
                                for (GnssAntennaInfo info: infos) {
                                    JSONObject antennaObj = new JSONObject();
                                    antennaObj.put("cfhz", notNaN(info.getCarrierFrequencyMHz())+"");
                                    // The offset and its uncertainty are added only when the phase
                                    // center offset object is present.
                                    if (info.getPhaseCenterOffset() != null) {
                                        antennaObj.put("xoff", notNaN(info.getPhaseCenterOffset().getXOffsetMm())+"");
                                        antennaObj.put("xoffu", notNaN(info.getPhaseCenterOffset().getXOffsetUncertaintyMm())+"");
                                    }
                                    antennaArray.put(antennaObj);
                                }
                            }
                            gnaObj.put("an",antennaArray);
                            // Drops the oldest entry before appending; see the size constants for
                            // why the cap works out to six.
                            if (gnaArray != null) {
                                if (gnaArray.length() > GNA_REPORT_SIZE) {
                                    gnaArray.remove(0);
                                }
                                gnaArray.put(gnaObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }
        return gnaListener;
    }

    private GnssMeasurementsEvent.Callback getGnmCallback() {
        // The measurements, status and navigation callbacks all require API 24 (N); below that
        // their getters return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (gnmCallback == null) {
                gnmCallback = new GnssMeasurementsEvent.Callback() {
                    @Override
                    public void onGnssMeasurementsReceived(GnssMeasurementsEvent eventArgs) {
                        super.onGnssMeasurementsReceived(eventArgs);
                        if (eventArgs != null) {
                            try {
                                JSONObject gnmObj = new JSONObject();
                                gnmObj.put("tm",System.currentTimeMillis()+"");
                                GnssClock clock = eventArgs.getClock();
                                JSONObject clockObj = new JSONObject();
                                // The clock object is always added, and it stays empty when the
                                // event carries no clock.
                                if (clock != null) {
                                    clockObj.put("ls",clock.getLeapSecond()+"");
                                    clockObj.put("bun",notNaN(clock.getBiasUncertaintyNanos())+"");
                                    clockObj.put("dnps",notNaN(clock.getDriftNanosPerSecond())+"");
                                }
                                gnmObj.put("clock", clockObj);
                                JSONArray measureArray = new JSONArray();
                                Collection<GnssMeasurement> measurements = eventArgs.getMeasurements();
                                if (measurements != null && measurements.size() > 0) {
                                    for (GnssMeasurement measurement:measurements) {
                                        // Stops after ten measurements per event: with 14
                                        // measurements, the first 10 in iteration order are kept
                                        // and the rest are dropped.
                                        if (measureArray.length() >= 10) {//最多上报10个数据
                                            break;
                                        }
                                        JSONObject measureObj = new JSONObject();
                                        measureObj.put("svid", measurement.getSvid()+"");
                                        measureObj.put("cfhz", measurement.getCarrierFrequencyHz()+"");
                                        measureObj.put("contp", measurement.getConstellationType()+"");
                                        // The code type getter exists only from API 29 (Q), so
                                        // older devices omit that key.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            measureObj.put("cdtp",measurement.getCodeType()+"");
                                        }
                                        measureArray.put(measureObj);
                                    }
                                }
                                gnmObj.put("measure", measureArray);
                                if (gnmArray != null) {
                                    if (gnmArray.length() > GNM_REPORT_SIZE) {
                                        gnmArray.remove(0);
                                    }
                                    gnmArray.put(gnmObj);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }
        }
        return gnmCallback;
    }

    private GnssNavigationMessage.Callback getGnnCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (gnnCallback == null) {
                gnnCallback = new GnssNavigationMessage.Callback() {
                    @Override
                    public void onGnssNavigationMessageReceived(GnssNavigationMessage event) {
                        // An entry is appended even for a null event; it then holds only the
                        // timestamp.
                        super.onGnssNavigationMessageReceived(event);
                        try {
                            JSONObject gnnObj = new JSONObject();
                            gnnObj.put("tm",System.currentTimeMillis()+"");
                            if (event != null) {
                                gnnObj.put("svid",event.getSvid()+"");
                                gnnObj.put("tp",event.getType()+"");
                            }
                            if (gnnArray != null) {
                                if (gnnArray.length() > GNN_REPORT_SIZE) {
                                    gnnArray.remove(0);
                                }
                                gnnArray.put(gnnObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }
        return gnnCallback;
    }

    private GnssStatus.Callback getGnsCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (gnsCallback == null) {
                gnsCallback = new GnssStatus.Callback() {
                    @Override
                    public void onStarted() {
                        super.onStarted();
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                    }

                    @Override
                    public void onFirstFix(int ttffMillis) {
                        super.onFirstFix(ttffMillis);
                    }

                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        super.onSatelliteStatusChanged(status);
                        if (status != null) {
                            try {
                                JSONObject gnsObj = new JSONObject();
                                gnsObj.put("tm",System.currentTimeMillis()+"");
                                // The full satellite count is stored even though the detail is
                                // capped: with 12 satellites, count is "12" and the sate array
                                // holds indices 0 to 4.
                                gnsObj.put("count", status.getSatelliteCount()+"");
                                JSONArray satellArray = new JSONArray();
                                if (status.getSatelliteCount() > 0) {
                                    for (int i = 0; i < status.getSatelliteCount(); i++) {
                                        if (i >= 5) {//最大上报5个数据
                                            break;
                                        }
                                        JSONObject satelliObj = new JSONObject();
                                        satelliObj.put("svid", status.getSvid(i)+"");
                                        satelliObj.put("ad", status.getAzimuthDegrees(i)+"");
                                        satelliObj.put("ed", status.getElevationDegrees(i)+"");
                                        satelliObj.put("chz", status.getCn0DbHz(i)+"");
                                        satelliObj.put("contp", status.getConstellationType(i)+"");
                                        satellArray.put(satelliObj);
                                    }
                                }
                                gnsObj.put("sate", satellArray);
                                if (gnsArray != null) {
                                    if (gnsArray.length() > GNS_REPORT_SIZE) {
                                        gnsArray.remove(0);
                                    }
                                    gnsArray.put(gnsObj);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }
        }
        return gnsCallback;
    }

    /**
     * Double-checked locking: once the instance exists, the fast path skips the lock, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static LBSGnssManager getInstance() {
        if (gnssManager != null) {
            return gnssManager;
        }
        synchronized (LBSGnssManager.class) {
            if (gnssManager == null) {
                gnssManager = new LBSGnssManager();
            }
        }
        return gnssManager;
    }

    /**
     * Renders a double as text, so 2.5 becomes "2.5", while NaN becomes an empty string instead of
     * the text NaN.
     */
    private String notNaN(double s) {
        if (Double.isNaN(s)) {
            return "";
        } else {
            return Double.toString(s);
        }
    }

    /**
     * Registers the cached antenna listener at most once, on API 30 and above, through
     * Api30Calls.b; it is called from the register handler after locationManager has been set.
     */
    private void registerGna() {
        try {
            if (locationManager == null) {
                return;
            }
            if (!hasRegisterGna) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // getGnaListener() is called twice here, but the cache makes both calls return
                    // the same object.
                    if (getGnaListener() != null) {
                        Api30Calls.b(locationManager, new Executor() {
                            @Override
                            public void execute(Runnable command) {
                                // runs each runnable on the calling thread
                                command.run();
                            }
                        }, getGnaListener());
                        hasRegisterGna = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the LocationManager and the cached measurements callback to
     * NetworkParamsBridge.registerMeasurements; the flag is set only if that call does not throw.
     */
    @SuppressLint("MissingPermission")
    private void registerGnm() {
        try {
            if (locationManager == null) {
                return;
            }
            if (!hasRegisterGnm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getGnmCallback() != null) {
                        NetworkParamsBridge.registerMeasurements(locationManager,getGnmCallback());
                        hasRegisterGnm = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the navigation message callback, registered through
     * NavigationCallbackRegistrar and guarded by hasRegisterGnn.
     */
    private void registerGnn() {
        try {
            if (locationManager == null) {
                return;
            }
            if (!hasRegisterGnn) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getGnnCallback() != null) {
                        NavigationCallbackRegistrar. registerNavigationCallback(locationManager, getGnnCallback());
                        hasRegisterGnn = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the status callback, passed with the LocationManager to s.e and guarded by
     * hasRegisterGns.
     */
    @SuppressLint("MissingPermission")
    private void registerGns() {
        try {
            if (locationManager == null) {
                return;
            }
            if (!hasRegisterGns) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getGnsCallback() != null) {
                        s.e(locationManager,getGnsCallback());
                        hasRegisterGns = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the antenna listener only when the flag says it was registered, then clears the flag
     * so a later register() can add it again; the version check matches the one used when
     * registering.
     */
    private void unRegisterGna() {
        try {
            if (locationManager == null) {
                return;
            }
            if (hasRegisterGna) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (getGnaListener() != null) {
                        locationManager.unregisterAntennaInfoListener(getGnaListener());
                        hasRegisterGna = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the cached measurements callback directly through LocationManager; because the
     * getter returns the cached object, this is the instance that was registered.
     */
    private void unRegisterGnm() {
        try {
            if (locationManager == null) {
                return;
            }
            if (hasRegisterGnm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getGnmCallback() != null) {
                        locationManager.unregisterGnssMeasurementsCallback(getGnmCallback());
                        hasRegisterGnm = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the navigation message callback only if its flag is set, then clears the flag.
     */
    private void unRegisterGnn() {
        try {
            if (locationManager == null) {
                return;
            }
            if (hasRegisterGnn) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getGnnCallback() != null) {
                        locationManager.unregisterGnssNavigationMessageCallback(getGnnCallback());
                        hasRegisterGnn = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the status callback only if its flag is set, then clears the flag.
     */
    private void unRegisterGns() {
        try {
            if (locationManager == null) {
                return;
            }
            if (hasRegisterGns) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (getGnsCallback() != null) {
                        locationManager.unregisterGnssStatusCallback(getGnsCallback());
                        hasRegisterGns = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the report. The autp summary is always attempted, and a buffer is added under its tag
     * only when the GNSS list contains that tag, so a null or empty list gives just autp. Buffers
     * are chosen by the list, not by the registration flags, so a listed buffer may be empty. Any
     * exception returns an empty object.
     */
    public JSONObject getGnssInfoObj() {
        JSONObject gnssInfoObj = null;
        try {
            gnssInfoObj = new JSONObject();
            gnssInfoObj.put("autp", getAutpObj());
            List<String> gnssList = LBSReportManager.getInstance().getGnssList();
            if (gnssList != null && gnssList.size() > 0) {
                if (gnssList.contains("gna")) {
                    gnssInfoObj.put("gna", gnaArray);
                }
                if (gnssList.contains("gnm")) {
                    gnssInfoObj.put("gnm", gnmArray);
                }
                if (gnssList.contains("gns")) {
                    gnssInfoObj.put("gns", gnsArray);
                }
                if (gnssList.contains("gnn")) {
                    gnssInfoObj.put("gnn", gnnArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            gnssInfoObj = new JSONObject();
        }
        return gnssInfoObj;
    }

    /**
     * Registration runs on a HandlerThread, started on the first call and reused after. The hasRegister flags
     * keep repeated calls from registering the same callback twice.
     */
    public void register() {
        try {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("gnssHandlerThread");
                handlerThread.start();
            }
            // A new Handler is built on each call but shares the thread's single looper, so
            // registration work from repeated calls runs one step after another on that thread.
            Handler handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        // The LocationManager is looked up on the handler thread before any
                        // register helper runs, because those helpers return early while it is
                        // null.
                        if (locationManager == null) {
                            locationManager = (LocationManager) GlobalContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                        }
                        if (locationManager != null) {
                            // The tag list is read when the message runs, not when register() is
                            // called; listeners whose tags are absent are not registered on this
                            // pass.
                            List<String> gnssList = LBSReportManager.getInstance().getGnssList();
                            if (gnssList != null && gnssList.size() > 0) {
                                if (gnssList.contains("gna")) {
                                    registerGna();
                                }
                                if (gnssList.contains("gnm")) {
                                    registerGnm();
                                }
                                if (gnssList.contains("gns")) {
                                    registerGns();
                                }
                                if (gnssList.contains("gnn")) {
                                    registerGnn();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets the Handler fall through to its own handleMessage,
                    // which does nothing for a plain Handler.
                    return false;
                }
            });
            // Only the arrival of the message matters; its what value of 1 is never read.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread, not the handler thread, and attempts all four removals whatever
     * the current tag list says; each helper skips any listener whose flag shows it was never
     * registered.
     */
    public void unRegister() {
        try {
            if (locationManager == null) {
                locationManager = (LocationManager) GlobalContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            }
            if (locationManager != null) {
                unRegisterGna();
                unRegisterGnm();
                unRegisterGns();
                unRegisterGnn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
