// Stand-in for the NorbeLor guard SDK's holder of its running guard: the guard engine is not
// rebuilt, so no guard is ever installed and both getters answer null (callers then treat the
// guard as not initialised and leave entries unsigned).
package com.jd.security.norbelor;

import norbelor.init.GuardInitializer;

public final class GuardHolder {

    private GuardHolder() {
    }

    public static GuardInitializer getGuard() {
        return null;
    }

    public static GuardInitializer getInitializer() {
        return null;
    }
}
