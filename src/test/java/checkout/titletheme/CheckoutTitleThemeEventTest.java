/*
 * Registers two listeners on one event and fires the event's forwarder, then unregisters the first
 * listener and fires again.
 */
package checkout.titletheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleThemeChangeListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CheckoutTitleThemeEventTest {

    /**
     * Keeps each call as "flag:name", so the assertions can check both values and the number of
     * calls.
     */
    private static final class Recorder implements ITitleThemeChangeListener {
        final List<String> themes = new ArrayList<>();

        @Override
        public void onThemeChange(boolean isThemeChange, String themeName) {
            themes.add(isThemeChange + ":" + themeName);
        }
    }

    @Test
    public void firstListenerIsKeptAndDropsLateChangesOnceUnregistered() {
        CheckoutTitleThemeEvent event = new CheckoutTitleThemeEvent();
        Recorder first = new Recorder();
        Recorder second = new Recorder();

        event.registerTitleThemeChangeEvent(first);
        // The forwarder is kept here so it can be fired by hand and compared after the second
        // registration.
        ThemeChangeForwarder forwarder = event.themeListener;
        // A second listener is ignored while one is registered: the forwarder stays the same, and
        // only the first listener hears the change.
        event.registerTitleThemeChangeEvent(second);
        forwarder.onThemeChange(true, "dark");

        assertSame(forwarder, event.themeListener);
        assertEquals(1, first.themes.size());
        assertEquals("true:dark", first.themes.get(0));
        assertEquals(0, second.themes.size());

        event.unRegisterTitleThemeChangeEvent(first);
        // Once detached, the old forwarder passes nothing on.
        forwarder.onThemeChange(false, "light");

        assertNull(event.themeListener);
        assertEquals(1, first.themes.size());
    }
}
