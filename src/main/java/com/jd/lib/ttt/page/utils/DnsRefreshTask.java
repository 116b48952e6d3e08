/*
 * Background Runnable that chooses its work by taskId. Id 0 pre-initialises the multi-tab cache;
 * every other id refreshes HttpDNS routing and preloads IPs.
 */
package com.jd.lib.ttt.page.utils;

import com.weltetia.jdsdk.network.utils.JDDnsUtil;
import com.weltetia.sdk.jdhttpdns.JDHttpDnsToolkit;

/**
 * 按 taskId 分派的后台任务。
 */
public final class DnsRefreshTask implements Runnable {

    public final int taskId;

    public DnsRefreshTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                TTTMultiTabUtils.preInitCacheSafely();
                break;
            // 刷新 HttpDNS 路由并预加载 IP
            default:
                // Every taskId except 0, negatives included, takes this path.
                JDHttpDnsToolkit.getInstance().getRouteSelector().notifyDataHasChanged();
                JDDnsUtil.getInstance().preloadHttpDnsIp();
                break;
        }
    }
}
