package com.facebook.imagepipeline.core;

import com.weltetia.common.ui.activity.JDWebAddressActivity;
import com.weltetia.common.ui.address.JDWebAddressRouter;

/**
 * Deferred task. The kind picks the action, a and b are its arguments: kind 1 sets an address
 * page's title (page a, title b).
 */
public final class AddressTitleTask implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public AddressTitleTask(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                JDWebAddressRouter.setActivityTitle((JDWebAddressActivity) a, (String) b);
                return;
            default:
                throw new IllegalStateException("no task of kind " + kind);
        }
    }
}
