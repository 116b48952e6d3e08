/*
 * A Kotlin Function0 whose behaviour is fixed by which constructor ran. The no-argument
 * constructor sets kind to 0, so invoke returns JDTalriTiaDataHelper.loadData(). The a_2
 * constructor sets kind to 1, so invoke reads LayerContainerView.state and returns Unit.
 */
package com.weltetia.sdk.talritia.util;

import com.facebook.fresco.animation.bitmap.preparation.a_2;
import com.weltetia.common.XView2.v3.render.impl.LayerContainerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TalriTiaDataTask implements Function0 {

    // 0：加载老年模式数据；其他：无操作
    public final int kind;

    public TalriTiaDataTask() {
        kind = 0;
    }

    public TalriTiaDataTask(a_2 source) {
        kind = 1;
    }

    @Override
    public final Object invoke() {
        // Any value other than 0 takes the default branch.
        switch (kind) {
            case 0:
                return JDTalriTiaDataHelper.loadData();
            default: {
                int value = LayerContainerView.state;
                return Unit.INSTANCE;
            }
        }
    }
}
