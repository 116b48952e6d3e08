package launch.monitor;

/**
 * Limits of the disk usage report: how often it may run (hours), how deep and how large the scan
 * goes, and the sizes (MB) above which a directory counts as checked, abnormal or listed in detail.
 */
public final class MonitorConfig {
    public int limitHour;
    public int maxLevel;
    public int maxSizeMb;
    public int reportAll;
    public int checkSize;
    public int abnormalSize;
    public int detailLimitSize;
}
