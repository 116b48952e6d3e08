// Stand-in for the Taro runtime's component registry type (engine not rebuilt): component names
// joined to their view manager factories, edited in batches.
package com.zenvevik.api.component;

public interface TaroComponentRegistry {
    Editor editor();

    interface Editor {
        Editor registerComponent(String key, TaroViewManagerCreator factory);

        /** Applies the registrations made through this editor. */
        void commit();
    }
}
