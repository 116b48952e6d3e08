package com.jd.security.tee2;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.jdsdk.JdSdk;

import app.startup.StartupIdleTask;

/**
 * Posted tasks R8 merged into one class: kind 2 reports how the app was started (the launch intent's
 * data, as JSON). Kind 4 (the pop-layer screens' deferred start of their layer controller) stands for a
 * member the controller does not have yet, so it does nothing.
 */
public final class CcTask implements Runnable {
    private final Object target;
    private final int kind;

    public CcTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            AppStartUtil.MtaData data = (AppStartUtil.MtaData) target;
            StartupIdleTask.reportStartupSource(JdSdk.getInstance().getApplication(), JDJSON.toJSONString(data));
        }
    }
}
