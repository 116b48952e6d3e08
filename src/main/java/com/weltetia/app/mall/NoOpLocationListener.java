/*
 * Location listener that ignores both results, used by MainFrameActivity's resume-time address
 * request, which discards the outcome.
 */
package com.weltetia.app.mall;

import com.weltetia.common.lbs.jdlocation.JDLocation;
import com.weltetia.common.lbs.jdlocation.JDLocationError;
import com.weltetia.common.lbs.jdlocation.JDLocationListener;

public final class NoOpLocationListener implements JDLocationListener {
    @Override
    public void onSuccess(JDLocation jdLocation) {
    }

    @Override
    public void onFail(JDLocationError jdLocationError) {
    }
}
