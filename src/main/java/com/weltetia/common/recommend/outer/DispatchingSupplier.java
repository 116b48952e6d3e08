/*
 * Supplies a value on demand through Function0.invoke, choosing among three static factory calls
 * by the type given at construction: 0 and 1 each have their own case, and any other value takes
 * the default.
 */
package com.weltetia.common.recommend.outer;

import supplier.PayViewModel;

import kotlin.jvm.functions.Function0;

import image.trace.ReportDispatcher;

public final class DispatchingSupplier implements Function0 {
    public final int type;

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return JDFeedDemoActivity.createDemoData();
            case 1:
                return PayViewModel.create();
            default:
                return ReportDispatcher.fetchOriginWhiteList();
        }
    }

    public DispatchingSupplier(int type) {
        this.type = type;
    }
}
