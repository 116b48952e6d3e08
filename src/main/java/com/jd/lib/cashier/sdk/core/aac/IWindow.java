package com.jd.lib.cashier.sdk.core.aac;

/** A cashier page part that follows its window being attached and detached. */
public interface IWindow {
    void onAttachWindow();

    void onDetachWindow();
}
