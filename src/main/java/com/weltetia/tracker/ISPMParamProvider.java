package com.weltetia.tracker;

import com.weltetia.jdma.minterface.PvInterfaceParam;

import java.util.Map;

/** A page that gives its own page-view parameters, sent when it is shown. */
public interface ISPMParamProvider {
    PvInterfaceParam getPvInterfaceParam();

    Map<String, String> getExtParam();
}
