package registry;

import com.jd.hybrid.protocol.Provider;
import com.jd.hybrid.protocol.client.IClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The clients the app registers for the hybrid container, by client type. Each provider is asked
 * once, on the first lookup of its type.
 */
public final class PluginRegistry {

    public static final PluginRegistry INSTANCE = new PluginRegistry();

    private final Map<Class<?>, Provider> providers = new ConcurrentHashMap<>();
    private final Map<Class<?>, IClient> clients = new ConcurrentHashMap<>();

    private PluginRegistry() {
    }

    /** Registers (or replaces) the provider of a client type. */
    public void register(Class<? extends IClient> type, Provider provider) {
        if (type != null && provider != null) {
            providers.put(type, provider);
            clients.remove(type);
        }
    }

    /** The client registered for the type, or null when none is or the provider gives none. */
    public <T extends IClient> T get(Class<T> type) {
        IClient client = clients.get(type);
        if (client == null) {
            Provider provider = providers.get(type);
            client = provider != null ? provider.get() : null;
            if (!type.isInstance(client)) {
                return null;
            }
            clients.put(type, client);
        }
        return type.cast(client);
    }
}
