/*
 * A Runnable that uses a kind code to run one of five actions on a target and argument: kind 0
 * submits a JSON report, kind 1 finishes a visibility animation through a deferred, kind 2 cancels
 * or deletes a store file, kind 3 hands a page entity to a data listener, and any other kind
 * reports image request data. Each kind expects the types listed on the fields.
 */
package com.jd.taronative.utils;

import com.facebook.imagepipeline.producers.ProducerContext;
import com.jd.lib.ttt.frame.interfaces.IGetDataListener;
import com.jd.lib.ttt.page.model.TTTPageEntity;
import com.jd.xview.action.XViewApiCallback;
import com.jd.xview.action.impl.SetVisibleActionProcess;

import image.trace.ImageRequestData;
import image.trace.ImageRequestReporter;

import io.daltaza.ExternalExecutor;
import io.daltaza.StoreLog;

import java.io.File;

import kotlinx.coroutines.CompletableDeferred;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {

    public final int kind;
    /** kind 0：AsyncMtaReporter。kind 1：XViewApiCallback。kind 2：io.daltaza.DaltaZaStore。kind 3：TTTPageEntity。其他：ProducerContext。 */
    public final Object target;
    /** kind 0：JSONObject。kind 1：CompletableDeferred。kind 2：文件名。kind 3：IGetDataListener。其他：ImageRequestData。 */
    public final Object argument;

    public ActionRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AsyncMtaReporter.submitReport((AsyncMtaReporter) target, (JSONObject) argument);
                break;
            case 1:
                SetVisibleActionProcess.completeVisibilityAnimation((XViewApiCallback) target, (CompletableDeferred) argument);
                break;
            case 2:
                // If a pending task for this file name exists in the store's executor, it is
                // flagged as cancelled and no delete happens; only when no such task exists is the
                // file removed directly.
                io.daltaza.DaltaZaStore fkv = (io.daltaza.DaltaZaStore) target;
                String name = (String) argument;
                ExternalExecutor.BaseTask exec = fkv.externalExecutor.tasks.get(name);
                if (exec != null) {
                    exec.cancelled.set(true);
                } else {
                    // The path joins fkv.dir and fkv.storeName as plain strings before name is added.
                    StoreLog.deleteFile(new File(fkv.dir + fkv.storeName, name));
                }
                break;
            case 3:
                ((IGetDataListener) argument).setData((TTTPageEntity) target);
                break;
            default:
                ImageRequestReporter.reportData(
                        (ProducerContext) target,
                        (ImageRequestData) argument);
                break;
        }
    }
}
