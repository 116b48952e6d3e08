/*
 * Checks FileDigest's helpers on fixed inputs: digests of a string and of bytes as hex text, a
 * pack/unpack round trip, reading a file back as text, and the digits-only test.
 */
package digest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileDigestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5AsLowercaseHex() {
        // Each expected value is 32 lowercase hex characters, and the zero-length array still
        // yields a full digest rather than an empty string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileDigest.commonDigest("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", FileDigest.digest(new byte[0]));
    }

    @Test
    public void unpackReversesPack() throws Exception {
        byte[] data = "payload payload payload".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, FileDigest.unpack(FileDigest.pack(data)));
    }

    @Test
    public void readsAFileAsText() throws Exception {
        File file = folder.newFile("f.txt");
        // Written as UTF-8 bytes with a non-ASCII character, so the read must decode UTF-8 to
        // return the same string.
        Files.write(file.toPath(), "héllo".getBytes(StandardCharsets.UTF_8));
        assertEquals("héllo", FileDigest.readFileString(file.getAbsolutePath()));
    }

    @Test
    public void numericMeansDigitsOnly() {
        assertTrue(FileDigest.isNumeric("0123"));
        // Empty, null and a leading minus sign all fail, so only a non-empty run of digits passes.
        assertFalse(FileDigest.isNumeric(""));
        assertFalse(FileDigest.isNumeric("-1"));
        assertFalse(FileDigest.isNumeric(null));
    }
}
