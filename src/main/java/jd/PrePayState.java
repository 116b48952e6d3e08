package jd;

import floor.FloorData;

/**
 * State of one pre-pay sheet: its floor data and the once-only flags (floor exposure reported,
 * server toast shown), plus whether the order holds a second-hand (erqing) item.
 */
public class PrePayState {
    public FloorData floorData;
    public boolean exposureReported;
    public boolean toastShown;
    public boolean erQingSku;
}
