/*
 * Builds the lookup tables a hybrid web container reads to find its plugin, delegate and widget
 * classes. Each of the four static methods creates and returns a new collection on every call, so
 * no state is shared between calls or callers. The two bridge tables map a string name to a Class
 * object. The delegate list and widget map are returned empty.
 */
package com.jd.hybrid;

import com.jd.libs.xwin.HaHaTest;
import com.weltetia.app.mall.bundle.joyworkerplugin.AnnoTestPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongClipboardPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongDevicePlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongGlobalMemoryPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongMemoryPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongMonitorPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongMtaPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongNetworkPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongRouterPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongUserPlugin;
import com.weltetia.common.babelrn.TTTWebviewCommonPlugin;
import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;
import com.weltetia.common.babelrn.TTTWebviewVisiblePlugin;
import com.weltetia.common.share.ShareCacheImagePlugin;
import com.weltetia.common.share.SharePlugin;
import com.weltetia.common.utils.JDBPopupWebViewPlugin;
import com.weltetia.common.utils.JDReminderPlugin;
import com.weltetia.common.weixin.WXPaySignPlugin;
import com.weltetia.common.xbridge.JDPayAliPayBridgePlugin;
import com.weltetia.common.xbridge.JDPayBridgePlugin;
import com.weltetia.common.xbridge.JDXViewPlugin;
import com.weltetia.common.xbridge.MyJdPrivacyXBridgePlugin;
import com.weltetia.hybrid.bridge.JDPayPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so calling these methods in any order or more than once gives the same contents
 * each time.
 */
public class DongLoader {
    /**
     * 代理load()方法，返回注册的delegate列表
     */
    public static List<Class<?>> delegateLoad() {

        // A new ArrayList is made on each call and nothing is added, so callers always get zero
        // delegate classes; anything they add stays in their own copy.
        List<Class<?>> list = new ArrayList<Class<?>>();
        return list;
    }

    /**
     * 代理bridgeLoad方法，返回桥名称与插件类的对应表
     */
    public static Map<String, Class<?>> bridgeLoad() {

        // Keys must be unique, since a second put with the same key would silently replace the
        // first. The 14 keys below are all distinct. Some keys are literal strings that differ
        // from the class name, for example "TTTWebviewTransParamPlugin" maps to
        // TTTWebviewTransParamBasePlugin, so a lookup by the class's own simple name would miss
        // it.
        Map<String, Class<?>> map = new HashMap<String, Class<?>>();

        // xview注册
        map.put(JDXViewPlugin.class.getSimpleName(), JDXViewPlugin.class);

        // reminder插件
        map.put("JDHybridReminderPlugin", JDReminderPlugin.class);
        // JXHybrid可见的插件
        map.put(TTTWebviewVisiblePlugin.class.getSimpleName(), TTTWebviewVisiblePlugin.class);
        // JXHybrid一般插件
        map.put(TTTWebviewCommonPlugin.class.getSimpleName(), TTTWebviewCommonPlugin.class);
        //JXHybrid透传参数插件
        map.put("TTTWebviewTransParamPlugin", TTTWebviewTransParamBasePlugin.class);

        // JDPaySDKPlugin
        map.put("JDPayBridgePlugin", JDPayBridgePlugin.class);
        // Literal keys such as this one match the class's simple name today but do not follow a
        // rename of the class, unlike the getSimpleName entries.
        map.put("JDPayAliPayBridgePlugin", JDPayAliPayBridgePlugin.class);

        // WXSigPlugin
        map.put("WXPaySignPlugin", WXPaySignPlugin.class);

        //免配
        map.put("JDHybridPaySDKPlugin", JDPayPlugin.class);

        //免配
        map.put("HahaTest", HaHaTest.class);
        //隐私声明
        map.put("MyJdPrivacyXBridgePlugin",MyJdPrivacyXBridgePlugin.class);
        // 分享、保存图片、弹窗
        map.put(SharePlugin.class.getSimpleName(), SharePlugin.class);
        // getSimpleName returns the unqualified name, so this key is "ShareCacheImagePlugin" and
        // changes if the class is renamed.
        map.put(ShareCacheImagePlugin.class.getSimpleName(), ShareCacheImagePlugin.class);
        map.put(JDBPopupWebViewPlugin.class.getSimpleName(), JDBPopupWebViewPlugin.class);
        // The caller receives a new map holding all 14 entries.
        return map;
    }

    /**
     * 注册widget
     */
    public static Map<String, Class<?>> widgetLoad() {

        // Like delegateLoad, this returns a new, empty map, so no widget is registered from here.
        Map<String, Class<?>> map = new HashMap<String, Class<?>>();
        return map;
    }

    /**
     * 返回通过bridge注册的插件名称与插件类的对应表
     */
    public static Map<String, Class<?>> bridgeRegisterLoad() {

        // Every key in this table comes from getSimpleName, so each key always equals its class's
        // unqualified name. None of these ten names appears among the bridgeLoad keys.
        Map<String, Class<?>> map = new HashMap<String, Class<?>>();

        // 注册Monitor
        map.put(DongMonitorPlugin.class.getSimpleName(), DongMonitorPlugin.class);

        // 注册GlobalMemory
        map.put(DongGlobalMemoryPlugin.class.getSimpleName(), DongGlobalMemoryPlugin.class);

        // 注册DongNetworkPlugin
        map.put(DongNetworkPlugin.class.getSimpleName(), DongNetworkPlugin.class);

        // 注册DongDevicePlugin
        map.put(DongDevicePlugin.class.getSimpleName(), DongDevicePlugin.class);

        // bridge化上报
        map.put(DongMtaPlugin.class.getSimpleName(), DongMtaPlugin.class);

        // bridge化注册DongUserPlugin 获取用户信息
        map.put(DongUserPlugin.class.getSimpleName(), DongUserPlugin.class);

        // 注册js注解兼容测试桥
        map.put(AnnoTestPlugin.class.getSimpleName(), AnnoTestPlugin.class);

        // Router类的封装
        map.put(DongRouterPlugin.class.getSimpleName(), DongRouterPlugin.class);

        // 注册Clipboard
        map.put(DongClipboardPlugin.class.getSimpleName(), DongClipboardPlugin.class);

        // 注册DongMemoryPlugin
        map.put(DongMemoryPlugin.class.getSimpleName(), DongMemoryPlugin.class);
        // The map returned here holds exactly the ten entries above.
        return map;
    }

}
