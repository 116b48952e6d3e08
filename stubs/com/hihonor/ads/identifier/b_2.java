// Stand-in for the Honor ads identifier SDK's connection to its advertising-id service: the SDK is
// not in this build; the connection only keeps the binder it is handed.
package com.hihonor.ads.identifier;

import android.os.IBinder;

public final class b_2 {
    public IBinder service;

    /** The service connected: keeps its binder on the connection. */
    public static void a(b_2 connection, IBinder service) {
        connection.service = service;
    }
}
