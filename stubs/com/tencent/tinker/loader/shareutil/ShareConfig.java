/*
 * Stand-in for the patch loader's runtime config: the switches and thresholds the app sets before a patch is
 * loaded.
 */
package com.tencent.tinker.loader.shareutil;

public final class ShareConfig {
    public boolean printToLogcat;
    public boolean printToFile;
    public boolean enableLoad = true;
    public int stuckThreshold = 10;
    public int safeModelThreshold = 3;
    public boolean enableCollectThreadPriority;
    public boolean handleLowPriority;
    public int lowPriorityThreshold;
}
