// Stand-in for the Taro engine's page container API (engine not rebuilt): one script page's view, its load, theme,
// language and lifecycle; the builder asks a page context to make one.
package com.zenvevik.api;

import android.view.View;

import org.json.JSONObject;

public interface TaroPageContainer {

    void setLoadCallback(TaroLoadCallback callback);

    void onPause();

    void onResume();

    boolean onBackPressed();

    void setTheme(TaroEnv.ThemeMode mode);

    void load(JSONObject data);

    void trigger(String eventName, JSONObject data);

    TaroBundleMeta getBundleMeta();

    View getView();

    void setLanguage(String language);

    /** The host of a page container, asked to close it. */
    interface HostDelegate {
        void closePageContainer();
    }

    final class Builder {
        private TaroBundleMeta bundleMeta;
        private TaroPageContext pageContext;
        private JSONObject initialProps;
        private TaroBundleMeta.LoadBundleStrategy strategy;
        private HostDelegate hostDelegate;

        public Builder loadInfo(TaroBundleMeta bundleMeta) {
            this.bundleMeta = bundleMeta;
            return this;
        }

        public Builder pageContext(TaroPageContext pageContext) {
            this.pageContext = pageContext;
            return this;
        }

        public Builder initialProps(JSONObject initialProps) {
            this.initialProps = initialProps;
            return this;
        }

        public Builder strategy(TaroBundleMeta.LoadBundleStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder hostDelegate(HostDelegate hostDelegate) {
            this.hostDelegate = hostDelegate;
            return this;
        }

        /** The page context's new container, or null without a page context. */
        public TaroPageContainer build() {
            if (pageContext == null) {
                return null;
            }
            return pageContext.createPageContainer(bundleMeta, initialProps, pageContext, strategy, hostDelegate);
        }
    }
}
