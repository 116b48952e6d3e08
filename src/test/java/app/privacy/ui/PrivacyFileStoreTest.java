/*
 * Writes two int values under separate keys and reads them back, together with a key that was
 * never written. It also checks that the backing file sits in a subfolder of the app's files
 * directory.
 */
package app.privacy.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyFileStoreTest {
    @Test
    public void valuesAreKeptPerKeyInTheFilesFolder() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).setPkgType(3).build());

        PrivacyFileStore.writeIntValue(2, "a");
        PrivacyFileStore.writeIntValue(5, "b");

        assertEquals(2, PrivacyFileStore.readIntValue("a"));
        assertEquals(5, PrivacyFileStore.readIntValue("b"));
        // A key that was never written reads as 0, not as an error.
        assertEquals(0, PrivacyFileStore.readIntValue("c"));
        assertEquals(app.getFilesDir() + "/jdPrivacyFile/jdPrivacyJson", PrivacyFileStore.jsonFile.getPath());
    }
}
