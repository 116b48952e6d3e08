/*
 * Decides per web page whether embedded same-layer plugins are offered, and holds the per-page
 * plugin caches. The constructor reads remote config: layerElement lists the plugin types, and
 * registration happens only when that list is non-empty, the web view runs on the third-party core
 * and the URL is not on the blackUrl list; each listed type is then registered on the web view
 * with a PluginCreator, which fills the caches and sets rendering. The query methods answer from
 * the enabled flag and from the plugin names in PluginRegistry.
 */
package vellevan;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwidget.IXWidget;
import com.jd.libs.xwin.base.utils.ConfigAdapter;
import com.jd.libs.xwin.base.utils.WebBizUtils;
import com.jd.libs.xwin.widget.XWebView;
import com.jd.lib.productdetail.core.engine.StringConcat;

import web.plugin.DongSurfacePlugin;
import web.plugin.HybridViewPlugin;
import web.plugin.PluginRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 同层渲染插件管理类
 */
public final class EmbeddedLayerWidget implements IXWidget {

    public boolean enabled = false;        // 是否启用同层渲染
    public boolean jsCallEnabled = false;  // 是否启用JS调用
    public boolean rendering = false;      // 是否在使用同层渲染
    public String layerElement;            // 同层渲染插件注册类型
    public String url;
    public Context context;
    public XWebView webView;

    public final String tag = EmbeddedLayerWidget.class.getSimpleName();

    public final ConcurrentHashMap<String, List<DongSurfacePlugin>> embeddedCache = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, List<HybridViewPlugin>> pluginCache = new ConcurrentHashMap<>();


    public EmbeddedLayerWidget(Context context, XWebView webView, String url) {
        if (context != null && webView != null) {
            // jsCall is read before any early return, so it is set whenever context and webView
            // are non-null, even if registration is later skipped.
            this.jsCallEnabled = "1".equals(ConfigAdapter.getString("wvLayerRender", "jsCall", ""));
            this.context = context;
            this.webView = webView;
            this.url = url;
            this.layerElement = ConfigAdapter.getString("wvLayerRender", "layerElement", "");
            if (TextUtils.isEmpty(layerElement)) {
                return;
            }
            if (!webView.isUsingThirdCore()) {
                return;
            }
            // blackUrl is a semicolon-separated list; any exception from parsing the URL or
            // matching it leaves isBlack false.
            String blackList = ConfigAdapter.getString("wvLayerRender", "blackUrl", "");
            boolean isBlack = false;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(blackList)) {
                try {
                    isBlack = WebBizUtils.hostListWithKeyWord(url, Uri.parse(url).getHost(), blackList.split(";"));
                } catch (Exception ignore) {
                }
            }
            if (isBlack) {
                return;
            }
            // enabled ends up as the result of the last registration in the loop.
            for (String items : layerElement.split(",")) {
                enabled = webView.registerEmbeddedWidget(items.split(","), new PluginCreator(this, items));
            }
            if (rendering) {
                XLog.d(tag, StringConcat.concat(new StringBuilder(), "当前页面使用了同层渲染: ", url));
            }
        }
    }

    @Override
    public boolean isRendering() {
        return rendering;
    }

    @Override
    public String getRegisteredPlugins() {
        if (enabled && !TextUtils.isEmpty(this.layerElement)) {
            List<String> injectedPlugins = new ArrayList<>();
            List<String> pluginList = new ArrayList<>();
            // Names from both registries are tested as substrings of the raw layerElement text, so
            // with layerElement "video,map" and keys video and live the result is "video"; a name
            // found in both registries is listed twice.
            if (!PluginRegistry.plugins.isEmpty()) {
                pluginList.addAll(PluginRegistry.plugins.keySet());
            }

            if (!PluginRegistry.callbacks.isEmpty()) {
                pluginList.addAll(PluginRegistry.callbacks.keySet());
            }

            if (!pluginList.isEmpty()) {
                for (String name : pluginList) {
                    if (layerElement.contains(name)) {
                        injectedPlugins.add(name);
                    }
                }
            }

            if (!injectedPlugins.isEmpty()) {
                return TextUtils.join(";", injectedPlugins);
            }
        }
        return "";
    }

    @Override
    public ConcurrentHashMap<String, List<DongSurfacePlugin>> getEmbeddedCache() {
        return embeddedCache;
    }

    @Override
    public boolean canIUse(String name) {
        // Same substring rule as getRegisteredPlugins, applied to a single name.
        return enabled &&
                (PluginRegistry.plugins.containsKey(name) || PluginRegistry.callbacks.containsKey(name))
                && layerElement.contains(name);
    }

    @Override
    public ConcurrentHashMap<String, List<HybridViewPlugin>> getPluginCache() {
        return pluginCache;
    }

    @Override
    public boolean isJsCallEnabled() {
        return jsCallEnabled;
    }

    @Override
    public boolean isDongCore() {
        return webView != null && webView.isUsingThirdCore();
    }

    @Override
    public boolean isLayerRender() {
        // isLayerRender and isEnabled both report the same enabled flag.
        return enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
