package app.clock;

/**
 * Packages of hooking frameworks looked for by the activation report; bit 0 of flags is set once one is found
 * installed.
 */
public final class MaliciousChecker {
    public static long flags;

    public static final String[] packages = {
            "de.robv.android.xposed.installer", "org.meowcat.edxposed.manager", "org.lsposed.manager",
            "com.saurik.substrate", "io.va.exposed", "me.weishu.exp", "com.devadvance.rootcloak2",
            "com.amphoras.hidemyroot", "com.formyhm.hideroot"
    };
}
