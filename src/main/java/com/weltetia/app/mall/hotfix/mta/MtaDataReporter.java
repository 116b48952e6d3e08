/*
 * Patch outcomes are reported one PatchCallback at a time, or as a list together.
 */
package com.weltetia.app.mall.hotfix.mta;

import java.util.ArrayList;

import patch.PatchCallback;

/**
 * Reports hotfix patch events.
 */
public interface MtaDataReporter {
    void sendEvent(PatchCallback patchCallback);

    void reportMixedData(ArrayList<PatchCallback> patches);
}
