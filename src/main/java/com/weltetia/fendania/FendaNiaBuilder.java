package com.weltetia.fendania;

import android.content.Context;

import com.weltetia.fendania.interfaces.IWorkerBridge;
import com.weltetia.fendania.interfaces.WorkerErrorHandler;
import com.weltetia.fendania.interfaces.WorkerMessageHandler;

/**
 * Builds a {@link FendaNia}: the loading options go to its constructor (which starts the worker),
 * the handlers, the bridge listener and the API control data are set on it afterwards.
 */
public final class FendaNiaBuilder {

    private final Context context;
    private final String moduleId;
    private final String bizId;
    private boolean localJoyWorker = true;
    private boolean localJsSdk = true;
    private boolean needEngine = true;
    private String bizSylaNixData;
    private IWorkerBridge workerBridge;
    private WorkerMessageHandler messageHandler;
    private WorkerErrorHandler errorHandler;

    public FendaNiaBuilder(Context context, String moduleId, String bizId) {
        this.context = context;
        this.moduleId = moduleId;
        this.bizId = bizId;
    }

    public FendaNiaBuilder loadLocalJoyWorker(boolean local) {
        this.localJoyWorker = local;
        return this;
    }

    public FendaNiaBuilder loadLocalJsSdk(boolean local) {
        this.localJsSdk = local;
        return this;
    }

    public FendaNiaBuilder needEngine(boolean needEngine) {
        this.needEngine = needEngine;
        return this;
    }

    public FendaNiaBuilder bizSylaNixData(String data) {
        this.bizSylaNixData = data;
        return this;
    }

    public FendaNiaBuilder workerBridge(IWorkerBridge bridge) {
        this.workerBridge = bridge;
        return this;
    }

    public FendaNiaBuilder messageHandler(WorkerMessageHandler handler) {
        this.messageHandler = handler;
        return this;
    }

    public FendaNiaBuilder errorHandler(WorkerErrorHandler handler) {
        this.errorHandler = handler;
        return this;
    }

    public FendaNia build() {
        FendaNia fendaNia = new FendaNia(context, null, moduleId, bizId, localJoyWorker, localJsSdk, needEngine);
        fendaNia.setWorkerBridge(workerBridge);
        fendaNia.setMessageHandler(messageHandler);
        fendaNia.setWorkerError(errorHandler);
        if (bizSylaNixData != null) {
            fendaNia.setBizSylaNixData(bizSylaNixData);
        }
        return fendaNia;
    }
}
