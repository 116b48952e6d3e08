package com.weltetia.common.corepage.core;

import android.text.TextUtils;

/** The exposure state of one card: its visibility threshold, whether it was reported, and its ad url. */
public class TncMtaBean {
    /** Share of the card (0..1) that must be visible for it to count as exposed. */
    public float expoCondition;
    public boolean hasBeenExpo;
    public boolean hasAdExposed;
    /** Exposure url of an ad card; empty for other cards. */
    public String adExpoUrl;

    public boolean isAdCard() {
        return !TextUtils.isEmpty(adExpoUrl);
    }
}
