// Stand-in for the Taro engine's module registry API (engine not rebuilt): module names joined to the factories that
// make a page's modules, edited in batches.
package com.zenvevik.api.module;

public interface TaroModuleRegistry {
    Editor editor();

    interface Editor {
        Editor registerModule(String name, TaroModule.Factory factory);

        /** Applies the registrations made through this editor. */
        void commit();
    }
}
