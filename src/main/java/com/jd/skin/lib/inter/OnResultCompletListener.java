package com.jd.skin.lib.inter;

/** Told whether the skin request succeeded and, when it did, the skin data (JSON). */
public interface OnResultCompletListener {
    void complet(boolean success, String result);
}
