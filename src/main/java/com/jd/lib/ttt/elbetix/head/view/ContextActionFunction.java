package com.jd.lib.ttt.elbetix.head.view;

import android.content.Context;

import java.util.Map;

import kotlin.collections.AbstractMap;
import kotlin.jvm.functions.Function1;

/* Single-argument function whose behaviour is selected by kind. */
public final class ContextActionFunction implements Function1 {
    public final int kind;
    public final Object target;

    public ContextActionFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Any kind other than 0 takes the default branch, so target and input must fit that
        // branch's casts or a ClassCastException is thrown.
        switch (this.kind) {
            case 0:
                return MainHeadCenter.createLbsView((MainHeadCenter) this.target, (Context) input);
            default:
                return AbstractMap.a((AbstractMap) this.target, (Map.Entry) input);
        }
    }
}
