/*
 * Checks that InterveneReturnHandler passes a back press to the PerformanceInterface client
 * provided through PluginRegistry and returns that client's answer. A later registered provider's
 * client replaces the earlier one.
 */
package control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import clients.PerformanceInterface;
import registry.PluginRegistry;

import org.junit.Test;

/** A page's back press goes to the PerformanceInterface client the app registered. */
public class InterveneReturnHandlerTest {

    /**
     * Client that counts how often it is asked and always answers with its fixed consume flag.
     */
    static final class Client extends PerformanceInterface {
        final boolean consume;
        int asked;

        Client(boolean consume) {
            this.consume = consume;
        }

        @Override
        public boolean handleInterveneReturn(Activity activity) {
            asked++;
            return consume;
        }
    }

    @Test
    public void theRegisteredClientAnswersAndANewProviderReplacesIt() {
        final Client consuming = new Client(true);
        PluginRegistry.INSTANCE.register(PerformanceInterface.class, () -> consuming);
        assertTrue(InterveneReturnHandler.INSTANCE.handleInterveneReturn(null));
        assertTrue(InterveneReturnHandler.INSTANCE.handleInterveneReturn(null));

        final Client passing = new Client(false);
        PluginRegistry.INSTANCE.register(PerformanceInterface.class, () -> passing);
        assertFalse(InterveneReturnHandler.INSTANCE.handleInterveneReturn(null));
        // Counts of 2 and 1 show each call reached exactly one client, and the replaced client was
        // not asked again.
        assertTrue(consuming.asked == 2 && passing.asked == 1);
    }
}
