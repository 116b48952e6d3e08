/*
 * A start-up task that only writes a debug log line, behind a static flag, and names no
 * prerequisite tasks.
 */
package com.weltetia.app.mall.init;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Idle-time setup of the calories module. Registered as "CaloriesInitTask"; runs once per process.
 */
@JDInitTaskAnno(name = "CaloriesInitTask")
public final class CaloriesInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        // getAndSet flips the flag and returns its old value atomically, so only one of any racing
        // calls gets past while the flag stays true.
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("CaloriesInitTask done");
    }

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }
}
