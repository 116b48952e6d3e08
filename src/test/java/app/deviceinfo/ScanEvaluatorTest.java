/*
 * Adds a new ScanEvaluator to the reporter singleton's shared listener list and checks that remove
 * finds it again, which works only if equals matches the very instance that was added.
 */
package app.deviceinfo;

import static org.junit.Assert.assertTrue;

import com.jd.security.norbelor.core.base.interfaces.IEvaScan;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanEvaluatorTest {

    @Test
    public void theEvaluatorCanBeRemovedFromTheListeners() {
        CopyOnWriteArrayList<IEvaScan> listeners = DeviceInfoReporter.InstanceHolder.INSTANCE.scanListeners;
        ScanEvaluator evaluator = new ScanEvaluator();
        listeners.add(evaluator);

        assertTrue(listeners.remove(evaluator));
    }
}
