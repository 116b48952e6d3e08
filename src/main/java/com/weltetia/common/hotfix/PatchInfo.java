package com.weltetia.common.hotfix;

/**
 * What the app knows of the loaded patch, told by the teller that the hotfix set-up registers.
 */
public final class PatchInfo {
    private static volatile Teller teller;

    private PatchInfo() {
    }

    public static void setPatchInfoTeller(Teller patchInfoTeller) {
        teller = patchInfoTeller;
    }

    /** Tells the version of the loaded patch. */
    public interface Teller {
        int getPatchVersion();
    }
}
