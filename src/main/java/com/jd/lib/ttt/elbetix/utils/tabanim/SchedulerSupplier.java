package com.jd.lib.ttt.elbetix.utils.tabanim;

import com.weltetia.common.utils.rx.internal.schedulers.IOExecutorSchedulerWorker;

import kotlin.jvm.functions.Function0;

public final class SchedulerSupplier implements Function0 {
    public final int kind;

    public SchedulerSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 0 yields the rotate unit action; every other kind returns the shared IO executor
        // service.
        switch (this.kind) {
            case 0:
                return RotateTabAnim.unitAction();
            default:
                return IOExecutorSchedulerWorker.sharedService();
        }
    }
}
