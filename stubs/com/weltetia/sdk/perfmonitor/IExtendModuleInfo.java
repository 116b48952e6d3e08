// Stand-in for the performance monitor SDK's extra-info hook: the SDK asks the app for the page,
// module, launch, network and snapshot details it attaches to a report.
package com.weltetia.sdk.perfmonitor;

import java.util.List;

public interface IExtendModuleInfo {
    String getPageInfo();

    List<String> getModuleInfo();

    long getLaunchDuration();

    int getNetQuality();

    String getSpmInfo();

    String getSnapshotInfo();

    String getH5Path();
}
