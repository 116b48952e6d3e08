/*
 * Checks CollectionUtil's emptiness checks for lists and byte arrays, its reply-length check, and
 * its overlap test between two lists.
 */
package app.fido.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class CollectionUtilTest {

    @Test
    public void emptinessOfCollectionsAndBytes() {
        assertTrue(CollectionUtil.isNotEmpty(Arrays.asList("a")));
        assertFalse(CollectionUtil.isNotEmpty(Collections.emptyList()));
        // The cast selects the byte-array overload. A null array counts as empty rather than
        // throwing.
        assertFalse(CollectionUtil.isNotEmpty((byte[]) null));
        assertTrue(CollectionUtil.isNotEmpty(new byte[]{1}));
    }

    @Test
    public void aValidReplyHoldsTheTwoByteResultCode() {
        assertFalse(CollectionUtil.isValid(new byte[]{1}));
        // One byte is too short for a reply; two bytes are enough to hold the result code.
        assertTrue(CollectionUtil.isValid(new byte[]{1, 0}));
    }

    @Test
    public void containsAnyNeedsACommonElement() {
        assertTrue(CollectionUtil.containsAny(Arrays.asList("a", "b"), Arrays.asList("c", "b")));
        assertFalse(CollectionUtil.containsAny(Arrays.asList("a"), Arrays.asList("c")));
        // A null first list gives false instead of throwing.
        assertFalse(CollectionUtil.containsAny(null, Arrays.asList("c")));
    }
}
