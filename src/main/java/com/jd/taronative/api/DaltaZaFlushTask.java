/*
 * Runnable that dispatches on kind. Kind 0 preloads a template named by the target string. Kind 1
 * runs a CommonMFragment's pending task. Any other kind performs the initial load of a
 * SingleProcessStore.
 */
package com.jd.taronative.api;

import com.weltetia.common.web.ui.CommonMFragment;

import io.daltaza.DaltaZaStore;
import io.daltaza.SerialExecutor;
import io.daltaza.SingleProcessStore;

import java.util.Map;

import app.cashier.StringUtil2;

public final class DaltaZaFlushTask implements Runnable {
    public final int kind;
    public final Object target;

    public DaltaZaFlushTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        boolean z = false;
        switch (i) {
            case 0:
                TaroNative.preLoadTemplateAsync((String) obj);
                return;
            case 1:
                CommonMFragment.runPendingTask((CommonMFragment) obj);
                return;
            default:
                SingleProcessStore daltaZa = (SingleProcessStore) obj;
                // The store's own lock is held for the whole load. The nested lock on entries
                // marks loading as started and wakes one thread waiting on that entries monitor.
                synchronized (daltaZa) {
                    synchronized (daltaZa.entries) {
                        z = true;
                        daltaZa.loadingStarted = true;
                        daltaZa.entries.notify();
                    }
                    System.nanoTime();
                    // z stays true only when the main file fails to load, loadedSize is 0, and the
                    // backup file also fails. The backup is only tried when both earlier checks
                    // fail. Only in that case is the XML map read from dir and storeName imported.
                    if (daltaZa.loadMainFile() || daltaZa.loadedSize != 0 || daltaZa.loadBackupFile()) {
                        z = false;
                    }
                    // Created lazily. It serializes writes onto DaltaZaStore.EXECUTOR.
                    if (daltaZa.writeExecutor == null) {
                        daltaZa.writeExecutor = new SerialExecutor(DaltaZaStore.EXECUTOR);
                    }
                    // A pageShift of 0 means none was set; it is replaced by 12.
                    int i2 = daltaZa.pageShift;
                    if (i2 == 0) {
                        i2 = 12;
                    }
                    daltaZa.pageShift = i2;
                    if (daltaZa.needsRewrite) {
                        daltaZa.writeRepaired();
                    }
                    if (z) {
                        Map readXmlMap = StringUtil2.readXmlMap(daltaZa.dir, daltaZa.storeName);
                        if (readXmlMap != null && !readXmlMap.isEmpty()) {
                            daltaZa.putAll(readXmlMap);
                        }
                    }
                    System.nanoTime();
                    daltaZa.entries.size();
                }
                return;
        }
    }
}
