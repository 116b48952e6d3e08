// Stand-in for the rendering engine's marker hub (engine not rebuilt): render-step markers go to the listeners
// added here. Without the engine no marker is logged.
package com.zenvevik.core.react.bridge;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ReactMarker {
    private static final CopyOnWriteArrayList<FabricMarkerListener> fabricListeners = new CopyOnWriteArrayList<>();

    private ReactMarker() {
    }

    public interface FabricMarkerListener {
        void logFabricMarker(ReactMarkerConstants name, String tag, int instanceKey, long timestamp);

        void logFabricMarker(ReactMarkerConstants name, String tag, int instanceKey, long timestamp, int flags);

        /** The default of the variant with flags: the flags are dropped. */
        final class DefaultImpls {
            private DefaultImpls() {
            }

            public static void logFabricMarker(FabricMarkerListener listener, ReactMarkerConstants name, String tag,
                    int instanceKey, long timestamp, int flags) {
                listener.logFabricMarker(name, tag, instanceKey, timestamp);
            }
        }
    }

    public static void addFabricListener(FabricMarkerListener listener) {
        if (listener != null) {
            fabricListeners.addIfAbsent(listener);
        }
    }

    public static void removeFabricListener(FabricMarkerListener listener) {
        fabricListeners.remove(listener);
    }

    public static void logFabricMarker(ReactMarkerConstants name, String tag, int instanceKey, long timestamp) {
        for (FabricMarkerListener listener : fabricListeners) {
            listener.logFabricMarker(name, tag, instanceKey, timestamp);
        }
    }
}
