/*
 * Serializable header with shared request fields. The constructor stamps the given time, fixes
 * channel at 0 and version at "1", and copies the payment, app, session, ptKey and pin values from
 * a TraceSession and its DeviceInfo2 into commonMap under fixed keys.
 */
package app.log;

import com.branorio.bury.proguard.SerializerFieldsKeep;

import java.util.HashMap;

@SerializerFieldsKeep
public class CommonParams {

    private long timestamp;

    private String version = "1";

    private int channel;

    private HashMap commonMap = new HashMap<String, String>();

    public CommonParams(   long currentTimer, TraceSession session) {

        this.channel = 0;
        this.timestamp = currentTimer;
        // Requires session.deviceInfo to be non-null; a null one throws NullPointerException at
        // the appName read.
        DeviceInfo2 deviceInfo = session.deviceInfo;
        this.commonMap.put("payParam", session.payParam);
        this.commonMap.put("appId", session.appId);
        this.commonMap.put("sessionKey", session.sessionKey);
        this.commonMap.put("appSource", session.appSource);
        this.commonMap.put("appName", deviceInfo.appName);
        this.commonMap.put("appVersion", deviceInfo.appVersion);
        this.commonMap.put("ptKey", session.ptKey);
        this.commonMap.put("pin", session.pin);
    }

    public final HashMap getCommonMap() {
        return this.commonMap;
    }
}
