/*
 * Kotlin Function0 whose result depends on taskId: 0 yields a Handler bound to the main looper,
 * and any other id yields the current text scale mode.
 */
package com.jd.lib.ttt.page.utils;

import android.os.Handler;
import android.os.Looper;

import com.weltetia.common.utils.text.TextScaleModeHelper;

import kotlin.jvm.functions.Function0;

/**
 * 按 taskId 分派的取值函数。
 */
public final class ValueSupplier implements Function0 {

    public final int taskId;

    public ValueSupplier(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final Object invoke() {
        switch (taskId) {
            case 0:
                // TTTMultiTabUtils' lazy main handler.
                return new Handler(Looper.getMainLooper());
            default:
                // The scale mode is returned as a plain Object, so callers must cast it.
                return TextScaleModeHelper.getScaleMode();
        }
    }
}
