// Stand-in for the OPPO privacy sandbox SDK's manager (a system service, not served): this build
// runs on no OPPO device, so every PA load fails through the receiver.
package com.oplus.sandbox;

import android.content.Context;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

public final class OplusSandboxManager {
    /** Error code of a load on a device without the sandbox service. */
    public static final int ERROR_NOT_SUPPORTED = -1;

    private OplusSandboxManager() {
    }

    public static OplusSandboxManager getInstance(Context context) {
        return new OplusSandboxManager();
    }

    /** Reports on executor that no sandbox service is present. */
    public void loadPA(SandboxConfig config, Executor executor, final OutcomeReceiver<SandboxedPA, SandboxException> receiver) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                receiver.onError(new SandboxException(ERROR_NOT_SUPPORTED, "no privacy sandbox service on this device"));
            }
        });
    }
}
