/*
 * Keeps a tab's fixed ids and label beside two mutable fields, its mode and its new-badge flag;
 * NavigationBase stores it keyed by navigationId, so saving another config with the same id
 * replaces this one.
 */
package com.weltetia.common.unification.navigationbar;

/** Saved state of one navigation tab: its ids, the mode it belongs to and its "new" badge. */
public class NavigationConfig {
    public final int navigationId;
    /**
     * When null, NavigationBase.getFunctionIdByNavigationId falls back to the buttons' navigation
     * info.
     */
    public final String functionId;
    public final String label;
    public final int moduleType;
    private String currentMode;
    /**
     * Starts true, so the badge state reads as shown until setNewIconState(false) is called.
     */
    private boolean newIconState = true;

    public NavigationConfig(int navigationId, String functionId, String label, int moduleType) {
        this.navigationId = navigationId;
        this.functionId = functionId;
        this.label = label;
        this.moduleType = moduleType;
    }

    public String getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(String currentMode) {
        this.currentMode = currentMode;
    }

    public boolean getNewIconState() {
        return newIconState;
    }

    public void setNewIconState(boolean newIconState) {
        this.newIconState = newIconState;
    }
}
