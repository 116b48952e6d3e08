package com.jd.hybrid.plugin.baseinfo;

/**
 * The app's answers for the base info plugin; each may be null.
 */
public interface IAppInfoConfig {

    String getUuid();

    String getPartner();
}
