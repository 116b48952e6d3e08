/*
 * Checks AuraServiceLoader's lookup from a map of interface class name to implementation class
 * name, supplied through setServiceInfo.
 */
package com.weltetia.aura.serviceloder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.HashMap;

public class AuraServiceLoaderTest {
    public interface Greeter {
    }

    public static class GreeterImpl implements Greeter {
    }

    public interface Unregistered {
    }

    @Test
    public void registeredServiceIsCreatedOnceAndOthersAreNull() {
        HashMap<String, String> info = new HashMap<>();
        info.put(Greeter.class.getName(), GreeterImpl.class.getName());
        AuraServiceLoader.setServiceInfo(info);

        // get is called with a null first argument, which this lookup must tolerate.
        Greeter first = AuraServiceLoader.get(null, Greeter.class);
        assertNotNull(first);
        // A second get returns the same instance, so the implementation is created once.
        assertSame(first, AuraServiceLoader.get(null, Greeter.class));
        // An interface missing from the map yields null rather than an exception.
        assertNull(AuraServiceLoader.get(null, Unregistered.class));
    }
}
