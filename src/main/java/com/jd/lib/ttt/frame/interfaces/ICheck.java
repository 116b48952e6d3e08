package com.jd.lib.ttt.frame.interfaces;

import android.os.Bundle;

/** A tab page told when its tab is selected or left. */
public interface ICheck {
    void setChecked(boolean checked, String from, Bundle data);

    boolean isChecked();
}
