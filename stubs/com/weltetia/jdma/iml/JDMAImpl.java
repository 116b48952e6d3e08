// Stand-in for the analytics SDK's engine (com.weltetia.jdma.iml.JDMAImpl): the SDK is never initialised in this
// build, so there is no init info (sMaInitCommonInfo stays null and callers take their no-SDK branch).
package com.weltetia.jdma.iml;

import com.weltetia.jdma.minterface.MaInitCommonInfo;

public class JDMAImpl {
    public static MaInitCommonInfo sMaInitCommonInfo;
}
