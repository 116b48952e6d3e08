// Stand-in for the network SDK's quality estimator (com.weltetia.jdsdk.cronet.NetworkQualityHelper): the Cronet
// engine that measures round trips and throughput is not part of this build. The estimate comes from the system's
// view of the active network: its downstream bandwidth mapped to Cronet's effective connection types
// (0 unknown, 1 offline, 2 slow 2G, 3 2G, 4 3G, 5 4G). The Aura engine state listener is kept for the engine.
package com.weltetia.jdsdk.cronet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.weltetia.jdsdk.JdSdk;

public class NetworkQualityHelper {
    private static final String[] NAMES = {"UNKNOWN", "OFFLINE", "SLOW_2G", "2G", "3G", "4G"};

    /** Told by the app whether the Aura engine that loads the Cronet bundle is up. */
    public interface IAuraEngineStateListener {
        boolean isAuraEngineInitSuccess();
    }

    private static volatile IAuraEngineStateListener auraEngineStateListener;

    public static void setAuraEngineStateListener(IAuraEngineStateListener listener) {
        auraEngineStateListener = listener;
    }

    public static int getNetworkQualityValue() {
        Context context = JdSdk.getInstance().getApplicationContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) {
            return 1;
        }
        int kbps = caps.getLinkDownstreamBandwidthKbps();
        if (kbps <= 0) {
            return 0;
        }
        return kbps < 50 ? 2 : kbps < 150 ? 3 : kbps < 1500 ? 4 : 5;
    }

    public static String getNetworkQuality() {
        return NAMES[getNetworkQualityValue()];
    }
}
