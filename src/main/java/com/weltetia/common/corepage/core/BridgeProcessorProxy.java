package com.weltetia.common.corepage.core;

import android.app.Activity;

import com.jd.taronative.api.interfaces.IBridgeProcessor;

import java.lang.ref.WeakReference;

/**
 * Puts the common bridge methods (see CoreBaseBridgeProcessor) in front of a page's own processor:
 * a method the common set has is handled there, any other goes on to the wrapped processor.
 */
public class BridgeProcessorProxy extends CoreBaseBridgeProcessor {
    public final IBridgeProcessor processor;

    public BridgeProcessorProxy(IBridgeProcessor processor) {
        this.processor = processor;
    }

    public void injectIBaseBridgeInterface(IBaseBridgeInterface bridgeInterface) {
        injectBaseBridgeImpl(bridgeInterface);
    }

    @Override
    public Object execute(WeakReference<Activity> weakReference, String methodName, Object... objects) {
        if (functions.containsKey(methodName) || processor == null) {
            return super.execute(weakReference, methodName, objects);
        }
        return processor.execute(weakReference, methodName, objects);
    }
}
