/*
 * Feeds readXmlMap small XML key-value stores written into a temporary folder, where a base name
 * plus .kvd is the store and the same name plus .back is a backup.
 */
package app.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtil2Test {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private void write(String name, String text) throws Exception {
        try (FileWriter writer = new FileWriter(new File(dir.getRoot(), name))) {
            writer.write(text);
        }
    }

    @Test
    public void aBackupReplacesTheStoreBeforeItIsRead() throws Exception {
        write("pay.kvd", "<map><string name=\"a\">old</string></map>");
        write("pay.back", "<map><string name=\"a\">new</string><int name=\"n\" value=\"3\"/></map>");
        // The backup's values win over the store's, and a is "new" in the result.
        HashMap map = StringUtil2.readXmlMap(dir.getRoot().getPath(), "pay");
        assertEquals("new", map.get("a"));
        // The expected value is the Integer 3, so an int element keeps its type instead of coming
        // back as a string.
        assertEquals(3, map.get("n"));
        // After the read the backup file is gone, so reading consumes it.
        assertFalse(new File(dir.getRoot(), "pay.back").exists());
    }

    @Test
    public void aMissingOrBrokenStoreGivesNull() throws Exception {
        assertNull(StringUtil2.readXmlMap(dir.getRoot().getPath(), "none"));
        // A truncated document and a base name with no file both give null, not an empty map.
        write("bad.kvd", "<map><string name=");
        assertNull(StringUtil2.readXmlMap(dir.getRoot().getPath(), "bad"));
    }
}
