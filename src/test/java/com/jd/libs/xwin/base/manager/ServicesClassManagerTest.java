/*
 * Checks ServicesClassManager's static class registry: services looked up by interface or by name,
 * and the ordered list of WebViewDelegate classes. getService returns a new HelloGreeter on each
 * call, as assertNotSame shows. Delegate classes keep the order in which they were first
 * registered and can be removed by a comma-separated list of simple names.
 */
package com.jd.libs.xwin.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jd.libs.xwin.interfaces.WebViewDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServicesClassManagerTest {

    public interface Greeter {
        String greet();
    }

    public static class HelloGreeter implements Greeter {
        @Override public String greet() { return "hello"; }
    }

    public static class FirstDelegate extends WebViewDelegate {
    }

    public static class SecondDelegate extends WebViewDelegate {
    }

    @Test
    public void servicesAreMadeFreshFromTheRegisteredClass() {
        // Runnable was never registered, so no service is found and null comes back.
        assertNull(ServicesClassManager.getService(Runnable.class));
        ServicesClassManager.register(Greeter.class, HelloGreeter.class);
        assertSame(HelloGreeter.class, ServicesClassManager.get(Greeter.class));
        Greeter a = ServicesClassManager.getService(Greeter.class);
        assertEquals("hello", a.greet());
        assertNotSame(a, ServicesClassManager.getService(Greeter.class));

        ServicesClassManager.register("greeter", HelloGreeter.class);
        Greeter byName = ServicesClassManager.getService("greeter");
        assertEquals("hello", byName.greet());
    }

    @Test
    public void delegatesKeepOrderAndCanBeRemovedByName() {
        ServicesClassManager.registerWebViewDelegateClass(FirstDelegate.class);
        ServicesClassManager.registerWebViewDelegateClass(SecondDelegate.class);
        // Registering FirstDelegate a second time must not move it behind SecondDelegate.
        ServicesClassManager.registerWebViewDelegateClass(FirstDelegate.class);
        int first = ServicesClassManager.getWebViewDelegateClasses().indexOf(FirstDelegate.class);
        int second = ServicesClassManager.getWebViewDelegateClasses().indexOf(SecondDelegate.class);
        assertTrue(first >= 0 && first < second);

        // The names are split at commas and trimmed, so " FirstDelegate " matches, and the unknown
        // name x is ignored.
        ServicesClassManager.removeWebViewDelegateClasses(" FirstDelegate ,x");
        // No copy of FirstDelegate is left, even though it was registered twice.
        assertFalse(ServicesClassManager.getWebViewDelegateClasses().contains(FirstDelegate.class));
        assertTrue(ServicesClassManager.getWebViewDelegateClasses().contains(SecondDelegate.class));
    }
}
