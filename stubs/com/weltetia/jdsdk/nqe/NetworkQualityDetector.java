// Stand-in for the network quality detection SDK: it probes nothing, it only reads whether the
// device reports a connected network.
package com.weltetia.jdsdk.nqe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkQualityDetector {
    private final Context context;
    /** The result of the last detect(): true when a network was connected. */
    public volatile boolean lastConnected;

    public NetworkQualityDetector(Context context) {
        this.context = context;
    }

    public void detect() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        lastConnected = info != null && info.isConnected();
    }
}
