/*
 * Creates embedded plugin instances for one registered type on behalf of an EmbeddedLayerWidget.
 * The type picks the path once: a type found in PluginRegistry.callbacks yields HybridViewPlugin
 * instances, and any other type yields DongSurfacePlugin instances from PluginRegistry.plugins.
 * Each instance is built by reflection from the registered class and, when JS calls are enabled,
 * added to the widget's cache list for that type.
 */
package vellevan;

import android.content.Context;

import com.jd.libs.xconsole.XLog;
import com.weltetia.web.sdk.external.interfaces.IVelleVanCaller;
import com.weltetia.web.sdk.external.interfaces.IVelleVanCreator;
import com.weltetia.web.sdk.external.interfaces.IVelleVanModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import web.plugin.DongSurfacePlugin;
import web.plugin.HybridViewPlugin;
import web.plugin.PluginRegistry;

/**
 * 同层渲染插件生成类
 */
public final class PluginCreator implements IVelleVanCreator {
    public final int pluginType; // 同层渲染插件类型
    public final EmbeddedLayerWidget widget;

    public PluginCreator(EmbeddedLayerWidget widget, String items) {
        this.widget = widget;
        // 实例化时识别插件类型：callbacks 中注册的类型为 1，其余为 0
        this.pluginType = PluginRegistry.callbacks.containsKey(items) ? 1 : 0;
    }

    @Override
    public IVelleVanModule createPlugin(String dongType, Map<String, String> map, IVelleVanCaller iVelleVanCaller) {
        XLog.d(widget.tag, "IVelleVanModule: pluginType = " + pluginType + " dongType = " + dongType + "  map = " + map.toString());
        // rendering is set on every call, before any lookup, so it becomes true even when no
        // plugin is returned.
        widget.rendering = true;
        try {
            if (pluginType == 1) {
                if (!PluginRegistry.callbacks.containsKey(dongType.toLowerCase())) {
                    return null;
                }
                // Registry lookups use the lowercased dongType; the class needs an accessible
                // no-argument constructor, and any failure, including a class of the wrong type,
                // is caught below and yields null.
                HybridViewPlugin hybridPlugin = (HybridViewPlugin) ((Class) PluginRegistry.callbacks.get(dongType.toLowerCase())).newInstance();
                hybridPlugin.getData(widget.context, map, widget.url);
                hybridPlugin.setVelleVanCaller(iVelleVanCaller);
                if (widget.jsCallEnabled) {
                    // 缓存使用原始 dongType
                    List<HybridViewPlugin> cacheList = widget.pluginCache.get(dongType);
                    // Because the key is the original dongType, "Video" and "video" get separate
                    // lists even though both create the same class.
                    if (cacheList == null) {
                        cacheList = new ArrayList<>();
                        widget.pluginCache.put(dongType, cacheList);
                    }
                    cacheList.add(hybridPlugin);
                }
                return hybridPlugin;
            }

            if (!PluginRegistry.plugins.containsKey(dongType.toLowerCase())) {
                return null;
            }
            DongSurfacePlugin surfacePlugin = (DongSurfacePlugin) ((Class) PluginRegistry.plugins.get(dongType.toLowerCase())).newInstance();
            surfacePlugin.pluginCaller = iVelleVanCaller;
            if (widget.jsCallEnabled) {
                List<DongSurfacePlugin> cacheList = widget.embeddedCache.get(dongType);
                if (cacheList == null) {
                    cacheList = new ArrayList<>();
                    widget.embeddedCache.put(dongType, cacheList);
                }
                cacheList.add(surfacePlugin);
            }
            return surfacePlugin;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Context getContext() {
        return this.widget.context;
    }

    @Override
    public int getPluginType() {
        return this.pluginType;
    }
}
