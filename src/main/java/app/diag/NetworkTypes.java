/*
 * Classifies the device's current network as "wifi", "mobile" or "UNKNOW" through a
 * ConnectivityManager cached across calls. Every lookup failure or absence folds into "UNKNOW"
 * rather than throwing.
 */
package app.diag;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypes {
    /**
     * Volatile so the double-checked initialization below publishes the instance safely. The first
     * successful caller's context supplies it.
     */
    public static volatile ConnectivityManager connectivityManager;

    /**
     * Network type.
     */
    public static String getNetworkType(Context context) {
        if (connectivityManager == null) {
            synchronized (NetworkTypes.class) {
                if (connectivityManager == null) {
                    try {
                        // If this throws, the field stays null and the next call tries again.
                        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                    } catch (Throwable unused) {
                    }
                }
            }
        }
        if (connectivityManager == null) {
            return "UNKNOW";
        }
        NetworkInfo.State wifiState = null;
        NetworkInfo[] networkInfos;
        try {
            networkInfos = connectivityManager.getAllNetworkInfo();
        } catch (Throwable unused2) {
            networkInfos = null;
        }
        if (networkInfos == null) {
            return "UNKNOW";
        }
        // Entries that are not CONNECTED, or whose query throws, are skipped. The first CONNECTED
        // entry ends the loop, but the answer comes from the wifi and mobile type lookups, not
        // from that entry. Wifi is checked first, and CONNECTING also counts.
        for (NetworkInfo networkInfo : networkInfos) {
            try {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    NetworkInfo.State mobileState = null;
                    try {
                        // A null NetworkInfo throws, which leaves the state null.
                        mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                    } catch (Throwable unused3) {
                    }
                    try {
                        wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                    } catch (Throwable unused4) {
                    }
                    if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                        return "wifi";
                    }
                    if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                        return "mobile";
                    }
                    return "UNKNOW";
                }
            } catch (Throwable unused5) {
            }
        }
        return "UNKNOW";
    }
}
