// Stand-in for the TTT pages' A/B-test lookups: no experiment is assigned to this install, so no
// page url has a snapshot experiment entity (null).
package com.jd.lib.ttt.page.utils;

import java.io.Serializable;

public final class TTTABTestUtils {
    private TTTABTestUtils() {
    }

    /** The snapshot experiment entity that applies to the page url, or null when none applies. */
    public static Serializable getSnapshotWhiteEntity(String url) {
        return null;
    }
}
