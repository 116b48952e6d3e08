package com.weltetia.common.unification.navigationbar;

/** Fixed values of the navigation bar. */
public final class NavigationConstants {
    /** Length in ms of a full SKU flip; each half of the two-stage flip takes half of it. */
    public static final long ANIMATION_TIME_SKU_ROTATION = 600;

    private NavigationConstants() {
    }
}
