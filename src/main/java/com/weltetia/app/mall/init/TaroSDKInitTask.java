/*
 * Passes the context and the SDK's debug build flag to the Taro initializer, then logs; a static
 * flag blocks repeat runs and no prerequisite tasks are named.
 */
package com.weltetia.app.mall.init;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.app.mall.bundle.taromodule.TaroInitializer;
import com.weltetia.jdsdk.JdSdk;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Starts the Taro SDK. Registered as "TaroSDKInitTask"; runs once per process.
 */
@JDInitTaskAnno(name = "TaroSDKInitTask")
public final class TaroSDKInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // The flag turns true before TaroInitializer runs, so if that call throws, later calls
        // still return here without retrying.
        if (initialized.getAndSet(true)) return;
        TaroInitializer.init(context, JdSdk.getInstance().getBuildConfigDebug());
        InitManager.logger.d("TaroSDKInitTask done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
