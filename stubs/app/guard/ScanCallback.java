// Stand-in for the guard SDK's scan callback (SDK not rebuilt): ScanHost hands it the start and the
// result of each scan mode, with the time of the event.
package app.guard;

import app.dlb.ScanHost;

public interface ScanCallback {
    void onScanStart(ScanHost.ScanMode mode, long timestamp);

    void onScanResult(ScanHost.ScanMode mode, long timestamp);
}
