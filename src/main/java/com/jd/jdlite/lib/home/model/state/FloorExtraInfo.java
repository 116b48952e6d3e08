package com.jd.jdlite.lib.home.model.state;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * What the floor engine learns while grouping a page's floors: the style ids of the diversified
 * and TN floors shown. A page that shows the feed's new-user floor style marks the feed for a new
 * user.
 */
public class FloorExtraInfo {
    public final Set<String> diversifyStyleIds = new HashSet<>();

    public void addDiversifyStyleId(String styleId) {
        if (!TextUtils.isEmpty(styleId)) {
            diversifyStyleIds.add(styleId);
        }
    }

    /** Whether the page shows the new-user floor style. */
    public boolean getNewPersonFlag(String newerFloorStyleId) {
        return !TextUtils.isEmpty(newerFloorStyleId) && diversifyStyleIds.contains(newerFloorStyleId);
    }
}
