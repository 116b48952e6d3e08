package com.jd.cashier.app.jdlibcutter.protocol.job;

import android.os.Bundle;

/**
 * A delayed job that opens the finish page with the bundle registered before it runs.
 */
public interface IRouterToFinishJob extends Runnable {

    void registerBundle(Bundle bundle);
}
