/*
 * Runs one of two jobs by mode. In 0, target is the argument array and extra the weak reference
 * for opening a router, the reverse of the other tasks. Any other mode starts the SDK's store
 * policy with a string.
 */
package com.jd.taronative.basic.processors;

import com.alvenor.urldetection.SafeWebViewSDK;

import java.lang.ref.WeakReference;

public final class SafeWebViewTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object extra;

    public SafeWebViewTask(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Object[] args = (Object[]) this.target;
                TaroInfoModule.openJDRouter((WeakReference) this.extra, args);
                return;
            default:
                ((SafeWebViewSDK) this.target).startStorePolicy((SafeWebViewSDK) this.target, (String) this.extra);
                return;
        }
    }
}
