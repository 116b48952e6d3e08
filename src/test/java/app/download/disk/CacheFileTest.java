/*
 * Exercises CacheFile through edit, commit, abort, snapshot, size-based eviction and reopening a
 * folder. Values are written through an Editor's stream and committed with completeEdit, and a
 * committed value for a key shows up as a key.0 file in the cache folder.
 */
package app.download.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 and closes the stream before committing the edit with completeEdit.
     */
    private static void put(CacheFile cache, String key, String text) throws IOException {
        CacheFile.Editor editor = cache.edit(key);
        try (OutputStream out = editor.newOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        CacheFile.completeEdit(cache, editor, true);
    }

    @Test
    public void committedEntryIsReadableAndAbortedOneLeavesNothing() throws IOException {
        File dir = tmp.newFolder("TN");
        CacheFile cache = CacheFile.open(dir, 1024);
        put(cache, "abc", "hello");
        CacheFile.Snapshot snapshot = cache.getSnapshot("abc");
        assertNotNull(snapshot);
        snapshot.close();
        // Snapshot non-null plus the abc.0 file shows that the commit both registered the entry
        // and stored it on disk.
        assertTrue(new File(dir, "abc.0").isFile());

        CacheFile.Editor editor = cache.edit("def");
        try (OutputStream out = editor.newOutputStream()) {
            out.write(1);
        }
        editor.abort();
        assertNull(cache.getSnapshot("def"));
        assertFalse(new File(dir, "def.0").exists());
        // An aborted edit leaves no snapshot, no key.0 file and no key.0.tmp file.
        assertFalse(new File(dir, "def.0.tmp").exists());
    }

    @Test
    public void leastRecentlyUsedEntryGoesFirstAndEntriesSurviveReopen() throws IOException {
        File dir = tmp.newFolder("XJ");
        // Each value is 4 bytes, so two fit under the 10-byte limit (8) and a third (12) forces
        // one out.
        CacheFile cache = CacheFile.open(dir, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        cache.getSnapshot("a").close(); // "a" is now the most recently used
        put(cache, "c", "cccc");        // 12 bytes > 10: "b" goes
        assertNull(cache.getSnapshot("b"));
        // a and c remain after the eviction: 4 + 4 = 8 bytes.
        assertEquals(8, cache.size());

        CacheFile reopened = CacheFile.open(dir, 10);
        // Reopening the same folder gives the same 8 bytes, so the entries and their sizes are
        // read back from disk.
        assertEquals(8, reopened.size());
        assertTrue(reopened.remove("a"));
        assertFalse(reopened.remove("a"));
        // A second remove of the same key returns false, and the size drops to 4, c alone.
        assertEquals(4, reopened.size());
    }
}
