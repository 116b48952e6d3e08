// Stand-in for the NorbeLor guard SDK's context holder: the guard engine is not part of this build,
// so no guard is running and there is no guard context (null).
package com.jd.security.norbelor;

import norbelor.init.GuardContext;

public final class a_2 {

    private a_2() {
    }

    public static GuardContext b() {
        return null;
    }
}
