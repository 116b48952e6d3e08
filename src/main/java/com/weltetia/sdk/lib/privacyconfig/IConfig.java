package com.weltetia.sdk.lib.privacyconfig;

public interface IConfig {

    /**
     * Get the plan provided by the host
     *
     * @return the plan, or an empty value to fall back to the other sources
     */
    String getPlan();

    /**
     * Receives the agreement ID, the resolved plan and its source number, "1" to "5".
     */
    void reportMta(String mainId, String subId, String firstMtaCommonAction, String secondMtaCommonAction, String thirdMtaCommonAction);
}
