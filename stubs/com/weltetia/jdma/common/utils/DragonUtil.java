// Stand-in for the analytics SDK's timing report channel (com.weltetia.jdma.common.utils.DragonUtil): it keeps the
// overlay's timing marks; reports are not uploaded in this build.
package com.weltetia.jdma.common.utils;

import com.weltetia.jdma.minterface.DragonBean;

public class DragonUtil {
    public static long clickTime;
    public static long drawStartTime;
    public static long requestStartTime;
    public static long requestEndTime;
    public static long registerMtaPopUtilTime;
    public static long h5LoadUrlTime;
    public static long parseOpenAppTime;

    public static void sendDragonData(DragonBean bean) {
    }

    public static void sendChannelException(String type, String key, String msg) {
    }
}
