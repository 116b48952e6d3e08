// Stand-in for the analytics upload SDK's DRA report (the SDK is not part of this build): nothing
// is uploaded; each report handed in is kept in memory.
package com.branorio.mpaas.dra;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DraBuryManager {
    public static final List<Object[]> reports = new ArrayList<>();

    public static void upDraBury(Context context, String bizType, String eventId, String eventData, HashMap<String, String> params) {
        synchronized (reports) {
            reports.add(new Object[]{bizType, eventId, eventData, params});
        }
    }
}
