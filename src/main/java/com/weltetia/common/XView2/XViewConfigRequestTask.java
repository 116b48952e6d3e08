/*
 * Runnable that asks the manager's data presenter for XView configuration, passing a callback
 * bound to this task so success can reach the manager; a null presenter means nothing is
 * requested.
 */
package com.weltetia.common.XView2;

import com.weltetia.common.XView2.datapare.JDXView2DataPresenter;
import com.weltetia.common.XView2.utils.BaseRunnable;

public final class XViewConfigRequestTask extends BaseRunnable {

    public final XView2Manager manager;

    public XViewConfigRequestTask(XView2Manager manager) {
        this.manager = manager;
    }


    @Override
    public final void safeRun() {
        JDXView2DataPresenter dataPresenter = XView2Manager.getDataPresenter(manager);
        if (dataPresenter != null) {
            dataPresenter.getXViewConfigData(new XViewConfigCallback(this));
        }
    }

}
