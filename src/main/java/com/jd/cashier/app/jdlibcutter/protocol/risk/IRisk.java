package com.jd.cashier.app.jdlibcutter.protocol.risk;

import com.jd.cashier.app.jdlibcutter.protocol.callback.CommonCallBack;

/**
 * The host risk service: device identifiers and a risk token.
 */
public interface IRisk {

    void genRiskToken(CommonCallBack callBack);

    String getAId();

    String getLocalIpAddress();

    String getPackageId();
}
