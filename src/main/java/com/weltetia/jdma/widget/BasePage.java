package com.weltetia.jdma.widget;

import android.app.Activity;

/** A page of the analytics debug panel (department, time, settings, material position). */
public class BasePage extends Activity {

    /** True for a page that sets its own open and close animations. */
    public boolean isUseOverridePending() {
        return false;
    }
}
