/*
 * Provides a device id by asking an ordered list of sources and keeping the first non-null answer
 * in the shared value. The shared instance is built once, in a holder class's static block. That
 * block registers four sources, resolves the id, and falls back to a random UUID when no source
 * gives one. Each time a value is set, a task is submitted to the dynamic config scheduler if one
 * is available.
 */
package norbelor.init;

import android.text.TextUtils;

import com.jd.security.norbelor.core.base.node.INode;

import app.guard.DynamicConfig;

import identity.jid.BridgeJidNode;
import identity.jid.BridgeStoredJidNode;
import identity.jid.FileJidNode;
import identity.jid.SystemPropertyJidNode;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class DeviceIdProvider extends NodeSource<String> {

    /**
     * Returns the first non-null id in list order. It returns null when every node returns null or
     * when anything throws, including a nodes list that was never set.
     */
    public final String resolveDeviceId() {
        try {
            String resolvedId = null;
            final Iterator<INode<String>> nodeIterator = nodes.iterator();
            while (nodeIterator.hasNext()) {
                resolvedId = nodeIterator.next().get();
                if (resolvedId != null) {
                    value = resolvedId;
                    try {
                        final ScheduledExecutorService delegate = DynamicConfig.getScheduler();
                        // A failure to submit to the scheduler is swallowed, so it never affects
                        // the returned id.
                        if (delegate != null) {
                            ((ScheduledThreadPoolExecutor) delegate).submit(new androidx.room.c_2(this, 5));
                        }
                    } catch (Throwable th) {
                    }
                    return resolvedId;
                }
            }
            return null;
        } catch (Throwable th2) {
            return null;
        }
    }

    /**
     * Holder of the shared instance, built on first access.
     */
    public static final class DeviceIdHolder {
        public static final DeviceIdProvider INSTANCE;

        static {
            DeviceIdProvider provider = new DeviceIdProvider();
            provider.nodes = new CopyOnWriteArrayList<>();
            provider.addNode(new SystemPropertyJidNode());
            provider.addNode(new BridgeStoredJidNode());
            provider.addNode(new BridgeJidNode());
            provider.addNode(new FileJidNode());
            provider.value = provider.resolveDeviceId();
            // An empty string from a source counts as missing here, even though resolveDeviceId
            // accepts it and stops at it.
            if (TextUtils.isEmpty(provider.value)) {
                // The fallback is a dashed random UUID, drawn once per process when this holder is
                // first initialized.
                provider.value = UUID.randomUUID().toString();
                try {
                    final ScheduledExecutorService delegate = DynamicConfig.getScheduler();
                    if (delegate != null) {
                        ((ScheduledThreadPoolExecutor) delegate).submit(new androidx.room.c_2(provider, 5));
                    }
                } catch (Throwable th) {
                }
            }
            INSTANCE = provider;
        }
    }
}
