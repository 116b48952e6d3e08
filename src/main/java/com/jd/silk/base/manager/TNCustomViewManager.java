package com.jd.silk.base.manager;

import android.view.View;

import com.jd.silk.base.attribute.BaseViewProperty;

/**
 * A view manager for a host-app view that templates name by a custom code (view code 30). The
 * view itself is built by the manager registered for that code.
 */
public abstract class TNCustomViewManager<T extends View, P extends BaseViewProperty> extends TNViewManager<T, P> {

    /** The custom code that templates use for this manager's view. */
    public abstract String getCustomCode();

    /** The manager registered for customCode, or null when none is. */
    public TNCustomViewManager getRealCustomViewManager(String customCode) {
        return TNViewManagerRegistry.getInstance().getCustom(customCode);
    }
}
