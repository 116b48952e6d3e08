/*
 * Business monitoring parameters; the three descriptive fields default to empty strings, and the
 * occurrence time is captured once, when the object is created.
 */
package performance.jd.jdreportperformance.bizmonitor;

import device.info.DeviceIdHelper;

public class BizMonitorParam {
    /**
     * 业务ID
     */
    public String bizId = "";

    /**
     * 相对于bizId的子事件描述
     */
    public String eventName = "";

    /**
     * 当前页面描述
     */
    public String page = "";

    private String occurTime = DeviceIdHelper.getFormattedTime();

    public String getOccurTime() {
        return occurTime;
    }

}
