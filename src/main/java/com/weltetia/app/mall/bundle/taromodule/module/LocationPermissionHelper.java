/*
 * Supplies several callbacks from one stateless object: an Aura install failure handler, a
 * location-permission check and a service-binding start hook. It also holds two static helpers
 * that do not use instance state.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import app.config.AppConfigHelper;

import com.jd.android.sdk.coreinfo.util.Supplier;
import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.common.permission.PermissionHelper;
import com.weltetia.common.permission.entity.SceneStatus;
import com.weltetia.service.ServiceBind;
import com.weltetia.service.StartListener;
import com.tencent.mm.opensdk.utils.Log;

import kotlin.text.UStringsKt;
import kotlin.jvm.functions.Function1;

public final class LocationPermissionHelper implements AuraInstallRequest.IOnFailerListener, Supplier, StartListener {
    @Override
    public void onFailure(Exception e) {
        TaroJDASRModuleImpl.ignoreStartError(e);
    }

    @Override
    public void start() {
        ServiceBind.bindService(AppConfigHelper.createServiceEntities());
    }

    @Override
    public Object get() {
        // Yields true only when the status equals HAS_ALL_PERMISSION for the
        // "basicShoppingProcess" scene; any other status gives false.
        return PermissionHelper.hasLocationPermissionWithSceneV2("basicShoppingProcess", null) == SceneStatus.HAS_ALL_PERMISSION;
    }

    /**
     * The message is appended to the caller's builder, so the builder keeps the added text after
     * the call; a null message appends the text "null".
     */
    public static void logException(Exception e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        Log.e(tag, builder.toString());
    }

    /**
     * The element at index is boxed as a ULong before function receives it, and the result is
     * returned unchanged.
     */
    public static Object applyULongElement(long[] values, int index, Function1 function) {
        // Long.toUnsignedString reads the bits as unsigned, so -1 becomes 18446744073709551615,
        // which parses as a ULong; an out-of-range index throws ArrayIndexOutOfBoundsException.
        return function.invoke(UStringsKt.toULongOrNull(Long.toUnsignedString(values[index])));
    }
}
