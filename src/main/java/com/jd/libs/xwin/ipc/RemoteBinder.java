package com.jd.libs.xwin.ipc;

import android.app.Application;

import com.jd.libs.xwin.WebService;
import com.jd.libs.xwin.ipc.service.Binder2;

/**
 * Gives the web service that web calls are executed through. The app runs its web pages in its
 * main process, so the service's own binder is handed out directly.
 */
public final class RemoteBinder {
    private static volatile RemoteBinder instance;

    public final Application application;
    private final WebService webService = new Binder2();

    private RemoteBinder(Application application) {
        this.application = application;
    }

    public static RemoteBinder getInstance(Application application) {
        if (instance == null) {
            synchronized (RemoteBinder.class) {
                if (instance == null) {
                    instance = new RemoteBinder(application);
                }
            }
        }
        return instance;
    }

    public WebService getWebService() {
        return webService;
    }
}
