/*
 * Reports the "BindAllowActivityStarts" setting as a switch value and returns an activity's
 * configuration from DelegateResourcesUtils; a static helper passes one array byte, read as
 * unsigned, to a Kotlin function.
 */
package com.weltetia.app.mall.utils;

import android.app.Activity;
import android.content.res.Configuration;

import com.jd.android.sdk.oaid.Switch;
import com.weltetia.aura.core.runing.resource.DelegateResourcesUtils;
import com.weltetia.common.auraSetting.AuraGlobalSetting;

import kotlin.text.UStringsKt;
import kotlin.jvm.functions.Function1;

public final class ActivityStartSwitch implements Switch, AuraGlobalSetting.IConfigurationFetcher {
    // Applies the function to the unsigned byte at the given index
    public static Object invokeOnUByte(byte[] bytes, int index, Function1 function) {
        // Masking with 0xFF maps the byte into 0..255, e.g. -1 becomes "255", so the parse never
        // returns null.
        return function.invoke(UStringsKt.toUByteOrNull(String.valueOf(bytes[index] & 0xFF)));
    }

    @Override
    public Configuration getConfiguration(Activity activity) {
        return DelegateResourcesUtils.getRawConfiguration(activity);
    }
    @Override
    public boolean getSwitchValue() {
        return BaseInfoHelper.isSwitchOn("BindAllowActivityStarts", "0");
    }
}
