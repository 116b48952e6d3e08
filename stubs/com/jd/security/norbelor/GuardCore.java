// Stand-in for the NorbeLor guard SDK's native core: the guard code only locks on this class while
// it creates its scheduler; the native engine itself is not rebuilt.
package com.jd.security.norbelor;

public final class GuardCore {

    private GuardCore() {
    }
}
