/*
 * Base for bridge processors whose method needs the outer TN context. The string-argument execute
 * is final and always hands the call to BridgeInvoker.invokeBridge, passing this processor along
 * with every argument. The plain execute only returns null. A subclass must implement
 * executeWithTNApi to return real results.
 */
package com.jd.taronative.api.interfaces.view;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.taronative.api.interfaces.IBridgeProcessor;

import java.lang.ref.WeakReference;

import app.taro.BridgeInvoker;

/**
 * 注意目前在桥接过程中，Native侧接收到的Context都是Activity的实例。
 *
 * 如果想要增加内部带外层TNContext的桥接方法，请继承当前类，并重写{@link WithTNApiProcessor#executeWithTNApi(WeakReference, TNExternalApi, String, Object[])}方法。
 */

public abstract class WithTNApiProcessor implements IBridgeProcessor {

    /**
     * 内部不实现handler的逻辑，子类需要重写{@link WithTNApiProcessor#executeWithTNApi(WeakReference, TNExternalApi, String, Object[])}
     */
    @Nullable
    @Override
    public Object execute(@NonNull WeakReference<Activity> contextRef, @NonNull String methodName, @Nullable Object... args2) {
        // Ignores all arguments and always gives null, so results must come through
        // executeWithTNApi.
        return null;
    }

    @Nullable
    @Override
    public final Object execute(@NonNull WeakReference contextRef, @NonNull String methodName, @NonNull String args1, @Nullable Object... args2) {
        // Being final, this method cannot be overridden; every string-argument bridge call on a
        // subclass goes through BridgeInvoker with this instance as the processor.
        return BridgeInvoker.invokeBridge(this, contextRef, methodName, args1, args2);
    }

    /**
     * 动态调用桥接方法
     *
     * @param contextRef 注意目前在桥接过程中，Native侧接收到的Context都是Activity的实例
     * @param methodName 外层不带TN参数的方法名
     * @param args       入参
     * @return 出参
     */
    @Nullable
    public abstract Object executeWithTNApi(@NonNull WeakReference<Activity> contextRef, @Nullable TNExternalApi tnContext, @NonNull String methodName, @Nullable Object[] args);

}
