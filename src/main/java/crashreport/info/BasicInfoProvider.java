/*
 * Supplies device, OS, app, battery, memory and storage facts to the crash report SDK by
 * forwarding each IBasicInfoProvider call to BaseInfo. Most methods return BaseInfo's value
 * unchanged. The battery level gains a percent sign, memory sizes are scaled by 1024, and internal
 * storage comes from BaseInfo's ROM size. The class holds no state that changes how values are
 * computed.
 */
package crashreport.info;

import android.app.ActivityManager;
import android.content.Context;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdcrashreport.basicinfo.protocol.IBasicInfoProvider;

import java.util.List;

public class BasicInfoProvider implements IBasicInfoProvider {
    private boolean logEnable = false;

    /**
     * Stores the logging flag; the no-argument constructor leaves it false.
     */
    public BasicInfoProvider(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public BasicInfoProvider() {
    }

    @Override
    public String getAndroidId() {
        return BaseInfo.getAndroidId();
    }

    @Override
    public int getAndroidSDKVersion() {
        return BaseInfo.getAndroidSDKVersion();
    }

    @Override
    public String getAndroidVersion() {
        return BaseInfo.getAndroidVersion();
    }

    @Override
    public int getAppVersionCode() {
        return BaseInfo.getAppVersionCode();
    }

    @Override
    public String getAppVersionName() {
        return BaseInfo.getAppVersionName();
    }

    @Override
    public String getBatteryLevel() {
        // Turns BaseInfo's number into a percent string, so a level of 85 is returned as 85%.
        return BaseInfo.getBatteryLevel() + "%";
    }

    @Override
    public int getBatteryPlugged() {
        return BaseInfo.getBatteryPlugged();
    }

    @Override
    public int getBatteryStatus() {
        return BaseInfo.getBatteryStatus();
    }

    @Override
    public float getDensity() {
        return BaseInfo.getDensity();
    }

    @Override
    public String getDeviceBrand() {
        return BaseInfo.getDeviceBrand();
    }

    @Override
    public String getDeviceManufacture() {
        return BaseInfo.getDeviceManufacture();
    }

    @Override
    public String getDeviceModel() {
        return BaseInfo.getDeviceModel();
    }

    @Override
    public String[] getDeviceSuppportedABIs() {
        return BaseInfo.getDeviceSuppportedABIs();
    }

    @Override
    public String getDisplayMetrics() {
        return BaseInfo.getDisplayMetrics();
    }

    @Override
    public String getDisplayMetricsWithNavigationBar() {
        return BaseInfo.getDisplayMetricsWithNavigationBar();
    }

    @Override
    public long getInternalStorageSize() {
        // Internal storage size is whatever BaseInfo reports as ROM size.
        return BaseInfo.getRomSize();
    }

    @Override
    public long getMemAvailSize() {
        // Shifting left by 10 multiplies BaseInfo's figure by 1024, so 2048 is returned as
        // 2097152.
        return BaseInfo.getMemAvailSize() << 10;
    }

    @Override
    public long getMemTotalSize() {
        // Uses the same 1024 scaling as the available-memory figure, so the two stay in the same
        // unit.
        return BaseInfo.getMemTotalSize() << 10;
    }

    @Override
    public String getNetworkType() {
        return BaseInfo.getNetworkType();
    }

    @Override
    public String getOSFingerprint() {
        return BaseInfo.getOSFingerprint();
    }

    @Override
    public String getOSName() {
        return BaseInfo.getOSName();
    }

    @Override
    public String getRomName() {
        return BaseInfo.getRomName();
    }

    @Override
    public List<ActivityManager.RunningServiceInfo> getRunningServices(Context context) {
        // The caller's context is passed straight through to BaseInfo.
        return BaseInfo.getRunningServices(context);
    }

    @Override
    public boolean isRoot() {
        return BaseInfo.isRoot();
    }
}
