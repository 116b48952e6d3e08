/*
 * Wraps one of three single-argument Kotlin functions, with type choosing how invoke treats its
 * argument against the stored callback.
 */
package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.bridge.TaroCallback;

import java.lang.reflect.Constructor;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.BroadcastKt;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.internal.ExceptionsConstructorKt;

public final class ChannelFunction implements Function1 {
    public final int type;
    public final Object callback;

    /**
     * The callback comes before the type in this constructor, unlike the order of the fields.
     */
    public ChannelFunction(Object callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                // Returns a boxed Boolean; Objects.equals is null-safe, so a listener with a null
                // callback matches a null stored callback.
                return Objects.equals(((TaroJDHRMNMessageModuleImpl.EventListener2) obj).getCallback(), (TaroCallback) this.callback);

            case 1:
                return BroadcastKt.a((ReceiveChannel<?>) this.callback, (Throwable) obj);

            default:
                return ExceptionsConstructorKt.d((Constructor<?>) this.callback, (Throwable) obj);
        }
    }
}
