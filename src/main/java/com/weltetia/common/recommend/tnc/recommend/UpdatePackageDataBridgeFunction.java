/*
 * Adapts a target object to BridgeFunction, with the constructor's type choosing the call: 0 casts
 * the target to RecommendBridgeProcessor and calls updatePackageData, and any other value casts it
 * to IBaseBridgeInterface and calls mobile_config. Arguments pass through unchanged, and a target
 * of the wrong kind throws ClassCastException.
 */
package com.weltetia.common.recommend.tnc.recommend;

import com.weltetia.common.corepage.core.BridgeFunction;
import com.weltetia.common.corepage.core.IBaseBridgeInterface;

import java.lang.ref.WeakReference;

public final class UpdatePackageDataBridgeFunction implements BridgeFunction {
    public final int type;
    public final Object value;

    @Override
    public final Object apply(WeakReference activity, Object[] args) {
        switch (this.type) {
            case 0:
                return ((RecommendBridgeProcessor) this.value).updatePackageData(activity, args);
            default:
                return ((IBaseBridgeInterface) this.value).mobile_config(activity, args);
        }
    }

    public UpdatePackageDataBridgeFunction(Object value, int type) {
        this.type = type;
        this.value = value;
    }
}
