// Stand-in for the HTTP DNS SDK (host to IP resolution through the maker's DNS servers): resolves
// through the system resolver and keeps the answers in memory.
package com.weltetia.sdk.jdhttpdns;

import android.text.TextUtils;

import com.weltetia.sdk.jdhttpdns.pojo.IpModel;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

public class JDHttpDnsToolkit {

    private static final JDHttpDnsToolkit INSTANCE = new JDHttpDnsToolkit();

    private final ConcurrentHashMap<String, IpModel> cache = new ConcurrentHashMap<>();
    private final RouteSelector routeSelector = new RouteSelector();

    public static JDHttpDnsToolkit getInstance() {
        return INSTANCE;
    }

    /** No HTTP client is kept here; the system resolver needs no preparation. */
    public static void initOkHttpClient() {
    }

    public IpModel getIpFromMemoryCache(String host) {
        return host == null ? null : cache.get(host);
    }

    public IpModel getIpModelByHost(String host) {
        return getIpModelByHost(host, true);
    }

    /**
     * The cached answer for host, else a fresh lookup (cached when useCache); null when the host is
     * empty or does not resolve.
     */
    public IpModel getIpModelByHost(String host, boolean useCache) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        IpModel cached = cache.get(host);
        if (cached != null && useCache) {
            return cached;
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            IpModel model = new IpModel();
            model.host = host;
            for (InetAddress address : addresses) {
                String ip = address.getHostAddress();
                if (model.master == null) {
                    model.master = ip;
                    model.masterV2 = ip;
                }
                if (address instanceof Inet4Address && model.v4 == null) {
                    model.v4 = ip;
                } else if (address instanceof Inet6Address && model.v6 == null) {
                    model.v6 = ip;
                }
            }
            if (model.master == null) {
                return null;
            }
            if (useCache) {
                cache.put(host, model);
            }
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    public RouteSelector getRouteSelector() {
        return routeSelector;
    }

    public final class RouteSelector {
        /** The network or the server list changed: cached answers are dropped. */
        public void notifyDataHasChanged() {
            cache.clear();
        }
    }
}
