package control;

import android.app.Activity;

import clients.PerformanceInterface;
import registry.PluginRegistry;

/**
 * Lets the app take a page's back press first (e.g. to show a retention layer): the
 * PerformanceInterface client the app registered answers whether it consumed it.
 */
public final class InterveneReturnHandler {
    public static final InterveneReturnHandler INSTANCE = new InterveneReturnHandler();

    public boolean handleInterveneReturn(Activity activity) {
        PerformanceInterface client = PluginRegistry.INSTANCE.get(PerformanceInterface.class);
        return client != null && client.handleInterveneReturn(activity);
    }
}
