package com.jd.aips.common.language;

/**
 * The language verification pages are shown in.
 */
public enum RiskLanguage {
    CHINESE,
    ENGLISH
}
