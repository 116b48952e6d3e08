package com.weltetia.app.mall.aura;

import app.aura.AuraSetup;

/**
 * The state of the Aura engine (up once AuraSetup made its initializer) and of the last Aura update
 * ("success" or "fail" with its error id and cause), in the form the crash reports carry.
 */
public final class AuraState {
    private static volatile String updateState = "none";
    private static volatile String updateErrorId = "";
    private static volatile Throwable updateError;

    private AuraState() {
    }

    public static boolean isAuraEngineInitSuccess() {
        return AuraSetup.instance != null;
    }

    public static void updateAuraUpdateState(String state, String errorId, Throwable error) {
        updateState = state == null ? "" : state;
        updateErrorId = errorId == null ? "" : errorId;
        updateError = error;
    }

    /** "success" or "notInit". */
    public static String formatAuraEngineState() {
        return isAuraEngineInitSuccess() ? "success" : "notInit";
    }

    /** "state", or "state,errorId,cause" after a failure. */
    public static String formatAuraUpdateState() {
        Throwable error = updateError;
        if (updateErrorId.isEmpty() && error == null) {
            return updateState;
        }
        return updateState + "," + updateErrorId + "," + (error == null ? "" : error.toString());
    }
}
