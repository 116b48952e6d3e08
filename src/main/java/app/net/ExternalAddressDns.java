package app.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

/**
 * Lets {@link HostHeaderInterceptor} send a request to a fixed IP while the URL carries the host
 * name: the interceptor binds the address (named after the host) to the calling thread for the
 * rest of the chain, and the connection lookup for that host answers with it.
 */
public final class ExternalAddressDns implements Dns {

    private static final ThreadLocal<InetAddress> PENDING = new ThreadLocal<>();

    static void bind(InetAddress address) {
        PENDING.set(address);
    }

    static void unbind() {
        PENDING.remove();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        InetAddress address = PENDING.get();
        if (address != null && hostname.equalsIgnoreCase(address.getHostName())) {
            return Collections.singletonList(address);
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
