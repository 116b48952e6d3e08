// Stand-in for the NorbeLor guard SDK's IEvaScan interface: the app's scan listeners implement it; the
// guard, which would call it with each scan's state, event text and time, is not rebuilt.
package com.jd.security.norbelor.core.base.interfaces;

public interface IEvaScan {
    void onScanResult(int state, String event, long timestamp);
}
