package centerlayer;

import android.view.View;

/** What the coupon layer's centre dialog shows: a view, or (needShow false) that the dialog closes. */
public class CenterLayerInfo {
    public View view;
    public boolean needShow;
}
