// Stand-in for the dynamic-layout kit (com.jd.lib.xuanjikit.init.XuanJiKit): the kit that renders pre-downloaded
// layout resources is not part of this build. It keeps the ids of the resources it was told were removed.
package com.jd.lib.xuanjikit.init;

import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class XuanJiKit {
    private static final XuanJiKit INSTANCE = new XuanJiKit();

    private final Set<String> removed = Collections.synchronizedSet(new HashSet<>());

    public static XuanJiKit getInstance() {
        return INSTANCE;
    }

    public void onOnexResourceRemoved(TaskEntry taskEntry) {
        if (taskEntry != null && taskEntry.resourceId != null) {
            removed.add(taskEntry.resourceId);
        }
    }
}
