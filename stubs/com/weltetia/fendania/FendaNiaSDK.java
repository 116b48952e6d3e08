// Stand-in for the FendaNia worker SDK's entry object: the SDK runs its workers in a native JS
// engine that is not part of this build, so it never counts as initialized (FendaNia then builds no
// worker and no bridge). Exception and performance reports, which the SDK uploads, are kept here,
// the latest 50 of each. The memory shared by all workers is kept here too.
package com.weltetia.fendania;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FendaNiaSDK {

    public static final FendaNiaSDK INSTANCE = new FendaNiaSDK();

    private static final int KEPT = 50;

    private static final DWMemoryStore GLOBAL_MEMORY = new DWMemoryStore();

    private Context context;
    private boolean debug;
    private final List<Map<String, String>> exceptions = new ArrayList<>();
    private final List<Map<String, String>> performance = new ArrayList<>();

    private FendaNiaSDK() {
    }

    public synchronized void init(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    /** The memory that all workers share. */
    public static DWMemoryStore getGlobalMemoryStore() {
        return GLOBAL_MEMORY;
    }

    /** False: the native worker engine is not available. */
    public boolean isInitialized() {
        return false;
    }

    public synchronized void reportException(Map<String, String> data) {
        keep(exceptions, data);
    }

    public synchronized void reportPerformance(Map<String, String> data) {
        keep(performance, data);
    }

    public synchronized List<Map<String, String>> getReportedExceptions() {
        return Collections.unmodifiableList(new ArrayList<>(exceptions));
    }

    private static void keep(List<Map<String, String>> list, Map<String, String> data) {
        if (data == null) {
            return;
        }
        list.add(new HashMap<>(data));
        if (list.size() > KEPT) {
            list.remove(0);
        }
    }
}
