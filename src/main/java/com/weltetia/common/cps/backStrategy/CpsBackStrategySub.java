/*
 * Holds a lazily created single instance whose page and request hooks do nothing, with `pageBack`
 * always returning false. Two static checks read boolean switches through `ConfigSwitch`, both
 * under the same group and config key. The hooks share no state, so callers can invoke them in any
 * order.
 */
package com.weltetia.common.cps.backStrategy;

import com.weltetia.common.BaseActivity;

import config.ConfigSwitch;

public class CpsBackStrategySub {
    private CpsBackStrategySub() {
    }

    /**
     * Reads the "enable" entry of the "hookBackConfig" group, passing "1" for both trailing
     * arguments.
     */
    public static boolean cpsBackStrategyEnable() {
        return ConfigSwitch.getSwitch("JingdongUnion","hookBackConfig","enable", "1", "1");
    }

    public static boolean isNewMode() {
        return ConfigSwitch.getSwitch("JingdongUnion","hookBackConfig","mode", "1", "1");
    }

    public void requestBackStrategy(String openAppId,String params) {
    }

    public boolean pageBack(BaseActivity baseActivity) {
        return false;
    }

    public void pageCreate(BaseActivity activity) {

    }

    public void pageFinish(BaseActivity activity) {
    }

    public static void checkAndRequest() {
    }

    /**
     * Marked volatile so that the unsynchronized first null check in `getInstance` sees a fully
     * constructed object.
     */
    private static volatile CpsBackStrategySub instance;
    public static CpsBackStrategySub getInstance() {
        if (instance == null) {
            synchronized (CpsBackStrategySub.class) {
                // Checked again under the class lock so that two threads passing the first check
                // do not each create an instance.
                if (instance == null) {
                    instance = new CpsBackStrategySub();
                }
            }
        }
        return instance;
    }
}
