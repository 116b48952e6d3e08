package patch;

import com.weltetia.app.mall.hotfix.mta.MtaDataReporter;

import java.util.ArrayList;

/**
 * Patch events that arrive before the reporter is installed wait here; installing the reporter flushes them.
 */
public final class PendingPatchHolder {
    public static MtaDataReporter instance;
    public static ArrayList<PatchCallback> callbacks = new ArrayList<>();

    private PendingPatchHolder() {
    }
}
