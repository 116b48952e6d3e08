package com.weltetia.app.mall.utils;

import com.weltetia.common.BaseActivity;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.common.frame.IMyActivity;

/**
 * Base of the app shell's own screens.
 */
public class MyActivity extends BaseActivity {

    /**
     * Set by a screen that must finish right after super.onCreate (e.g. to enter safe mode).
     */
    public boolean finishAfterSuperOnCreate;
    /**
     * Whether this screen shows the network error state when a request fails.
     */
    public boolean networkModel = true;

    public void setNetworkModel(boolean networkModel) {
        this.networkModel = networkModel;
    }

    /**
     * The screen currently in front, when it is one of the app's BaseActivity screens.
     */
    public BaseActivity getCurrentMyActivity() {
        IMyActivity current = BaseFrameUtil.getInstance().getCurrentMyActivity();
        return current instanceof BaseActivity ? (BaseActivity) current : null;
    }
}
