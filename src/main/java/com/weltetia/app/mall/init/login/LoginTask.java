/*
 * Start-up task for the login module: init logs a debug line the first time only, and the task
 * names no tasks that must run before it.
 */
package com.weltetia.app.mall.init.login;

import android.content.Context;

import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.startup.InitManager;

/**
 * Sets up the login module. Registered as "LoginTask"; runs once per process.
 */
@JDInitTaskAnno(name = "LoginTask")
public final class LoginTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Context context) {
        if (initialized.getAndSet(true)) return;
        InitManager.logger.d("LoginTask done");
    }

    @Override
    public List<String> dependencies() {
        // Collections.emptyList is immutable, so callers must not add to the returned list.
        return Collections.emptyList();
    }
}
