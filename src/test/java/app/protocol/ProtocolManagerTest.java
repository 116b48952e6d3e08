/*
 * Tests ProtocolManager's lazy lookup. A factory registered for a protocol interface is called on
 * the first getProtocol, and its object is then reused. A second registration for the same
 * interface throws IllegalArgumentException, and an interface with no factory yields null. A
 * lookup made before registration does not stop a later factory from being used. Greeter and
 * EnglishGreeter are minimal types for these checks.
 */
package app.protocol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.weltetia.wireless.protocol.JDBaseProtocol;

import org.junit.Test;

public class ProtocolManagerTest {
    interface Greeter extends JDBaseProtocol {
    }

    static final class EnglishGreeter implements Greeter {
    }

    @Test
    public void theRegisteredFactoryIsCalledOnceAndItsObjectIsKept() {
        ProtocolManager manager = new ProtocolManager();
        // A one-element array lets the lambda count its calls.
        int[] created = {0};
        manager.registerFactory(Greeter.class, () -> {
            created[0]++;
            return new EnglishGreeter();
        });

        Greeter first = manager.getProtocol(Greeter.class);
        assertSame(first, manager.getProtocol(Greeter.class));
        // Two lookups must have called the factory exactly once.
        if (created[0] != 1) {
            fail("factory called " + created[0] + " times");
        }
    }

    @Test
    public void aSecondFactoryForOneProtocolIsRefused() {
        ProtocolManager manager = new ProtocolManager();
        manager.registerFactory(Greeter.class, EnglishGreeter::new);
        try {
            manager.registerFactory(Greeter.class, EnglishGreeter::new);
            fail("duplicate registration accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void anUnregisteredProtocolIsNull() {
        assertNull(new ProtocolManager().getProtocol(Greeter.class));
    }

    @Test
    public void aFactoryRegisteredAfterALookupIsStillUsed() {
        ProtocolManager manager = new ProtocolManager();
        // The null returned here must not be cached, or the lookup below would stay null.
        manager.getProtocol(Greeter.class);
        manager.registerFactory(Greeter.class, EnglishGreeter::new);

        assertNotNull(manager.getProtocol(Greeter.class));
    }
}
