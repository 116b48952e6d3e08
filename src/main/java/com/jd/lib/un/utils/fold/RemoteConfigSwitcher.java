/*
 * Works out a downgrade switch for width and height retrieval once, from k.e, and returns the
 * stored answer afterwards.
 */
package com.jd.lib.un.utils.fold;

import androidx.core.graphics.k;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 远程开关
 */
public class RemoteConfigSwitcher {

    private static AtomicBoolean useDowngradeObtainWHStatus = new AtomicBoolean(false);

    private static boolean useDowngradeObtainWH = false;

    /**
     * 获取获取屏幕宽度使用降级处理的开关
     *
     * @return true--使用降级；false--不使用降级
     */
    public static synchronized boolean obtainWHDowngrade() {
        // The flag flips only on the first call, so the lookup runs once.
        if (useDowngradeObtainWHStatus.compareAndSet(false, true)) {
            useDowngradeObtainWH = k.e("abTest", "unUtils", "downgradeObtainWH", "1", "1");
        }
        return useDowngradeObtainWH;
    }

}
