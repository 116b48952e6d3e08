package com.weltetia.app.mall.bundle.seltanix.mta;

/** Something that tells whether flow-map (view-bound) reports are on for its screen. */
public interface FlowMtaHandler {
    boolean isFlowMapEnabled();
}
