// Stand-in for the network SDK's helper: its global request queue keeps no response cache (every
// lookup misses) and reaches no network (every request fails with NoConnectionError); it is never
// started.
package com.jd.framework.network;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

public final class JDNetworkHelper {
    private static volatile RequestQueue globalQueue;

    private JDNetworkHelper() {
    }

    public static RequestQueue getGlobalJDRequestQueue() {
        if (globalQueue == null) {
            synchronized (JDNetworkHelper.class) {
                if (globalQueue == null) {
                    globalQueue = new RequestQueue(new NoCache(), request -> {
                        throw new NoConnectionError();
                    });
                }
            }
        }
        return globalQueue;
    }
}
