package com.weltetia.common.corepage.core;

public interface BridgeFunction {
}

