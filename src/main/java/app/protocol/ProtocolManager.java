package app.protocol;

import android.app.Application;

import com.weltetia.wireless.protocol.JDBaseProtocol;
import com.weltetia.wireless.protocol.ProtocolInstanceFactory;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Protocol Manager
 */
public final class ProtocolManager {

    public static final ProtocolManager instance = new ProtocolManager();

    public Application application;

    public final HashMap<String, JDBaseProtocol> protocols = new HashMap<>();
    public final ConcurrentHashMap<String, ProtocolInstanceFactory<? extends JDBaseProtocol>> factories = new ConcurrentHashMap<>();

    public ProtocolManager() {
    }

    /**
     * The whole lookup runs under the lock, so reads never overlap a write and two threads never
     * both call the factory.
     */
    @SuppressWarnings("unchecked")
    public final synchronized <T extends JDBaseProtocol> T getProtocol(Class<T> cla) {
        String claName = cla.getName();
        JDBaseProtocol protocol = null;
        if (protocols.containsKey(claName)) {
            protocol = protocols.get(claName);
        } else {
            ProtocolInstanceFactory factory = factories.get(claName);
            if (factory != null) {
                protocol = (JDBaseProtocol) factory.create();
            }
            // Only a created object is cached, so a factory registered later is still used.
            if (protocol != null) {
                protocols.put(claName, protocol);
            }
        }
        // Returns null when nothing was created or the object is not an instance of cla.
        if (cla.isInstance(protocol)) {
            return (cla.cast(protocol));
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public final <T extends JDBaseProtocol> void registerFactory(Class<T> cla, ProtocolInstanceFactory<T> factory) {
        String claName = cla.getName();
        // The new factory is stored only when none exists for the name. Both factories
        // are invoked once only to name their classes in the message.
        ProtocolInstanceFactory originFactory = factories.putIfAbsent(claName, factory);
        if (originFactory != null) {
            String originFactoryName = ((JDBaseProtocol) originFactory.create()).getClass().toString();
            String newFactoryName = ((JDBaseProtocol) factory.create()).getClass().toString();
            throw new IllegalArgumentException(claName + " register error! " + originFactoryName + " already exists when " +
                    newFactoryName + " register");
        }
    }
}
