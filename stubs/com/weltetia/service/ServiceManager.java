// Stand-in for the customer-service chat SDK's manager (com.weltetia.service.ServiceManager): the SDK is not part
// of this build. Start listeners are kept for the SDK's start, which does not come.
package com.weltetia.service;

import java.util.ArrayList;
import java.util.List;

public class ServiceManager {
    private static final List<StartListener> LISTENERS = new ArrayList<>();

    public static synchronized void registerStartListener(StartListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }
}
