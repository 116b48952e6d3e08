/*
 * Checks the package's key-value stores across reopening. A single-process store writes every
 * value type, keeps one large string in a separate file that goes away once the value shrinks, and
 * drops removed keys. A multi-process store picks up another instance's commit, and a NUL
 * character inside a string-set member survives a reopen.
 */
package io.daltaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DaltaZaStoreTest {

    @Test
    public void valuesSurviveReopening() throws Exception {
        // Each test gets its own temp directory. The trailing slash matters because later paths
        // are built by joining strings.
        String dir = Files.createTempDirectory("kv").toFile().getAbsolutePath() + "/";
        // 10000 characters, which is large enough for the store to keep the value in an external
        // file, as checked below.
        char[] big = new char[10000];
        Arrays.fill(big, 'x');
        SingleProcessStore store = new SingleProcessStore.Builder(dir, "prefs").build();
        // Each put returns the store, so the calls chain.
        store.putInt("i", 7).putLong("l", 1L << 40).putFloat("f", 1.5f).putBoolean("b", true)
                .putString("s", "héllo").putString("big", new String(big))
                .putStringSet("set", new HashSet<>(Arrays.asList("a", "b")));
        assertTrue(store.commit());
        Thread.sleep(300); // the external value file is written in the background

        SingleProcessStore again = new SingleProcessStore.Builder(dir, "prefs").build();
        assertEquals(7, again.getInt("i", 0));
        assertEquals(1L << 40, again.getLong("l", 0));
        assertEquals(1.5f, again.getFloat("f", 0), 0f);
        assertTrue(again.getBoolean("b", false));
        assertEquals("héllo", again.getString("s", null));
        assertEquals(new String(big), again.getString("big", null));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), again.getStringSet("set", null));

        // The external file lives in a folder named after the store, under a name that
        // externalName derives from the key.
        File bigFile = new File(dir + "prefs", DaltaZaStore.externalName("big"));
        assertTrue(bigFile.isFile());
        // Replacing the large value with a short one must delete its external file once the
        // background write runs.
        again.remove("s").putString("big", "small");
        assertTrue(again.commit());
        Thread.sleep(300);
        assertFalse(bigFile.exists());
        SingleProcessStore third = new SingleProcessStore.Builder(dir, "prefs").build();
        assertFalse(third.contains("s"));
        assertEquals("small", third.getString("big", null));
        // The main data file sits beside that folder as prefs.kva.
        assertTrue(new File(dir, "prefs.kva").isFile());
    }

    @Test
    public void sharedStoreSeesAnotherWriter() throws Exception {
        String dir = Files.createTempDirectory("kv").toFile().getAbsolutePath() + "/";
        MultiProcessStore one = new MultiProcessStore(dir, "shared");
        one.putString("k", "1");
        assertTrue(one.commit());
        MultiProcessStore two = new MultiProcessStore(dir, "shared");
        assertEquals("1", two.getString("k", null));
        // Waiting past a second makes the second commit's file time differ from the first, so the
        // reader can tell the file changed.
        Thread.sleep(1100); // file times have one-second resolution on some file systems
        two.putString("k", "2");
        assertTrue(two.commit());
        one.getString("k", null); // schedules the reload
        Thread.sleep(300);
        assertEquals("2", one.getString("k", null));
    }

    @Test
    public void aNulCharInAStringSetSurvivesReopening() throws Exception {
        String dir = Files.createTempDirectory("kv").toFile().getAbsolutePath() + "/";
        SingleProcessStore store = new SingleProcessStore.Builder(dir, "prefs").build();
        store.putInt("i", 7).putStringSet("set", new HashSet<>(Arrays.asList("a\0b")));
        assertTrue(store.commit());

        SingleProcessStore again = new SingleProcessStore.Builder(dir, "prefs").build();
        assertEquals(7, again.getInt("i", 0));
        assertEquals(new HashSet<>(Arrays.asList("a\0b")), again.getStringSet("set", null));
    }
}
