package com.jd.lib.ttt.elbetix.utils.tabanim;

import android.content.Context;

import com.weltetia.common.utils.personal.JDPersonalPlatformConfigUtils;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import kotlin.jvm.functions.Function0;

public final class ConfigSupplier implements Function0 {
    public final int kind;
    public final Object target;

    public ConfigSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Kind selects the target type: 0 needs a Context and builds the rotate view; any other
        // kind needs an HttpSetting. A mismatched target throws ClassCastException.
        switch (this.kind) {
            case 0:
                return RotateTabAnim.createRotateView((Context) this.target);
            default:
                return JDPersonalPlatformConfigUtils.handleHttpSetting((HttpSetting) this.target);
        }
    }
}
