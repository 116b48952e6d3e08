// Stand-in for the security guard's native library loader (the guard library is not in the build): the result of
// loading it stays false, as nothing was loaded.
package com.jd.security.norbelor;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GuardSoLoader {
    public static final AtomicBoolean loadResult = new AtomicBoolean(false);

    private GuardSoLoader() {
    }
}
