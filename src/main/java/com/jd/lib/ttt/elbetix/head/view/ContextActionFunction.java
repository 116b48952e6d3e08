/*
 * Adapts two unrelated one-argument operations to Kotlin's Function1, choosing one by the kind
 * given at construction. Kind 0 asks a MainHeadCenter target to build its location view for the
 * Context passed in. Any other kind renders one map entry as text against an AbstractMap target.
 */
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
        switch (this.kind) {
            case 0:
                return ((MainHeadCenter) this.target).createLbsView((Context) input);
            default: {
                // AbstractMap.toString's text of one entry: key=value, the map itself shown as "(this Map)".
                AbstractMap map = (AbstractMap) this.target;
                Map.Entry entry = (Map.Entry) input;
                Object key = entry.getKey();
                Object value = entry.getValue();
                // The identity checks keep String.valueOf from calling the map's own toString,
                // which would recurse back into this code when a map contains itself.
                return (key == map ? "(this Map)" : String.valueOf(key)) + "=" + (value == map ? "(this Map)" : String.valueOf(value));
            }
        }
    }
}
