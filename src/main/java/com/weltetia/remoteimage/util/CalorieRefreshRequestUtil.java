/*
 * Lazily creates one shared instance with double-checked locking. On refresh it first checks a k.e
 * condition and, unless that returns true, points the DiffMapManger default at the current NGW
 * host and then runs its check.
 */
package com.weltetia.remoteimage.util;

import androidx.core.graphics.k;

import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.remoteimage.DiffMapManger;

public class CalorieRefreshRequestUtil {

    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully built; the
     * double-checked locking in getInstance relies on this.
     */
    private volatile static CalorieRefreshRequestUtil instance;

    public static CalorieRefreshRequestUtil getInstance() {
        if (instance == null) {
            synchronized (CalorieRefreshRequestUtil.class) {
                if (instance == null) {
                    instance = new CalorieRefreshRequestUtil();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        // 远程配置开关命中时跳过刷新
        if (k.e("JDMiaoSha", "closeRefreshCalorie", "isOpen", "0", "1")) {
            return;
        }
        // The host is set again on every refresh, so check always runs with the value
        // Configuration gives at that moment.
        DiffMapManger.getDefault().setHost(Configuration.getNgwHost());
        DiffMapManger.getDefault().check();
    }
}
