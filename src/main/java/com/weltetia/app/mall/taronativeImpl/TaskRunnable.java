/*
 * Runs one of three deferred jobs chosen by kind, casting payload, target and extra to the types
 * that job needs. Kind 0 delivers a download success to a DownloadCallbackWrapper's delegate. Kind
 * 1 tells ReactInstanceManager that a React context is initialised for the given listeners. Any
 * other kind runs a SandboxCc batch and reports the result to a CcInvokeCallback. A kind paired
 * with the wrong argument types fails with ClassCastException when run.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.security.tee2.CcInvokeCallback;
import com.jd.security.tee2.CodecUtils;
import com.zenvevik.core.react.ReactInstanceEventListener;
import com.zenvevik.core.react.ReactInstanceManager;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import app.sandbox.SandboxCc;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Serializable payload;
    public final Object target;
    public final Object extra;

    public TaskRunnable(int kind, Serializable payload, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The casts are unchecked, so each creator must match the kind to its arguments. For
        // example, kind 0 needs a File payload, a wrapper target and a HashMap extra.
        switch (kind) {
            case 0: {
                Object wrapper = target;
                File file = (File) payload;
                HashMap extras = (HashMap) extra;
                ((DownloadCallbackWrapper) wrapper).delegate.onSuccess(file, extras);
                return;
            }
            case 1: {
                Object manager = target;
                ReactInstanceEventListener[] listeners = (ReactInstanceEventListener[]) payload;
                ReactApplicationContext reactContext = (ReactApplicationContext) extra;
                ReactInstanceManager.notifyReactContextInitialized((ReactInstanceManager) manager, listeners, reactContext);
                return;
            }
            default: {
                // The five ids pair index by index with the five inputs below. The first input is
                // empty and the other four are the payload bytes.
                int[] function = new int[]{1, 65536, 65537, 65538, 65539};
                byte[] tmpArray = new byte[0];
                byte[][] reportInput = new byte[][]{tmpArray, (byte[]) this.payload, (byte[]) this.payload, (byte[]) this.payload, (byte[]) this.payload};
                byte[][] array = SandboxCc.invokeBatch(function, reportInput);
                // An empty result array is reported through onError with a fixed code and message.
                // In both branches extra must be a CcInvokeCallback.
                if (array.length == 0) {
                    ((CcInvokeCallback) extra).onError(-65536, "failed to invokeBatch POST_PROCESS_COMMAND");
                } else {
                    // The output is joined in this order: the UTF-8 prefix, the payload, a single
                    // '|' byte, then all batch results concatenated.
                    byte[] oppoBytes = "oppo|".getBytes(StandardCharsets.UTF_8);
                    byte[] call11Res = CodecUtils.concatBytes(array);
                    byte[][] copies = new byte[][]{oppoBytes, (byte[]) this.payload, {'|'}, call11Res};
                    byte[] reportOutput = CodecUtils.concatBytes(copies);
                    ((CcInvokeCallback) extra).onFinished(reportOutput);
                }
                return;
            }
        }

    }
}
