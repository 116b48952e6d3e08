/*
 * Static URL helpers: trimming a trailing slash, matching a URL's host and path against keyword
 * rules, matching a Context's class name against a list, checking that a class is a bridge plugin,
 * and reducing a URL to scheme, host and path. The one-string keyword overload parses the host and
 * splits the rules on ";" before delegating to the array overload.
 */
package com.jd.libs.xwin.base.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jd.xbridge.base.IBridgePlugin;

/**
 * web相关工具类
 */
@Keep
public class WebBizUtils {
    /**
     * 去除URL末尾的斜杠符号
     */
    public static String fixPathString(String path) {

        // A null or empty path is returned as is; a path ending in "/" loses that one slash.
        if (!TextUtils.isEmpty(path) && path.endsWith("/"))
            return path.substring(0, path.length() - 1);

        return path;
    }

    /**
     * 指定host是否带有某些关键词
     *
     * @param keyword 规则
     * @return 符合，true
     */
    public static boolean hostListWithKeyWord(String url, String keyword) {

        // Any Throwable, such as a null keyword making split throw, is swallowed and the result is
        // false.
        try {
            if (!TextUtils.isEmpty(url)) {
                return hostListWithKeyWord(url, Uri.parse(url).getHost(), keyword.split(";"));
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * 指定host是否带有某些关键词
     *
     * @param host    带检测的host
     * @param keyword 规则
     * @return 符合，true
     */
    public static boolean hostListWithKeyWord(String url, String host, String[] keyword) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            return false;
        }
        //无需降级
        if (keyword == null || keyword.length == 0) {
            return false;
        }
        String[] rules;
        for (String rule : keyword) {
            rules = null;
            if (rule != null)
                rules = rule.split(",");
            // String.split drops trailing empty parts, so "example.com," counts as a one-part
            // rule, while ",/cart" has an empty first part and is skipped.
            if (rules != null && rules.length == 1 && !TextUtils.isEmpty(rules[0])) {
                if (host.contains(rules[0])) {
                    return true;
                }
            } else if (rules != null && rules.length == 2) {
                if (!TextUtils.isEmpty(rules[0]) && host.contains(rules[0]) && url.contains(rules[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否需要降级
     *
     * @param classNameStr 需降级的页面名
     * @param context      当前activity
     * @return 需要降级返回true
     */
    public static boolean activityNeedDegrade(String classNameStr, Context context) {
        if (TextUtils.isEmpty(classNameStr) || context == null) {
            return false;
        }

        // Uses the runtime class of the given object, so a wrapper Context is compared by its own
        // class name, and only an exact fully qualified name matches.
        String currentClassName = context.getClass().getName();
        String[] classNameArray = classNameStr.split(";");
        boolean isDegrade = false;
        for (String className : classNameArray) {
            if (!TextUtils.isEmpty(currentClassName) && currentClassName.equals(className)) {
                isDegrade = true;
                break;
            }
        }

        return isDegrade;
    }

    public static Class<? extends IBridgePlugin> asBridgePluginClass(Class<? extends Object> clazz) {
        if (IBridgePlugin.class.isAssignableFrom(clazz)) {
            return (Class<? extends IBridgePlugin>) clazz;
        } else {
            throw new IllegalArgumentException("Not a IBridgePlugin: " + clazz.getName());
        }
    }

    public static String excludeQuery(String url) {
        Uri uri = Uri.parse(url);
        String path = fixPathString(uri.getPath());
        return uri.getScheme() + "://" + uri.getHost() + (path == null ? "" : path);
    }
}
