package hotfix;

import com.weltetia.common.hotfix.PatchInfo;

/**
 * Tells the version of the loaded patch.
 */
public final class PatchInfoTeller implements PatchInfo.Teller {
    @Override
    public int getPatchVersion() {
        return HotfixReporter.getPatchVersion();
    }
}
