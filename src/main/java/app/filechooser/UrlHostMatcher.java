package app.filechooser;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 主机站点匹配工具集合类
 *
 */
public final class UrlHostMatcher {

    /**
     * 规则以 ';' 分隔，每条为 "host" 或 "host,片段"（片段需出现在完整 url 中）
     */
    public static boolean isUrlInHostList(String str, String str2) {
        String split;
        try {
            if (!TextUtils.isEmpty(str)) {
                String host = Uri.parse(str).getHost();
                // A null rule list throws here and ends in the catch, which returns false.
                String[] split2 = str2.split(";");
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(str) && split2 != null && split2.length != 0) {
                    for (String str3 : split2) {
                        String[] strArr;
                        if (str3 != null) {
                            strArr = str3.split(",");
                        } else {
                            strArr = null;
                        }
                        // A rule with no comma matches by host alone. A rule with three or more
                        // comma-separated parts is ignored.
                        if (strArr != null && strArr.length == 1 && !TextUtils.isEmpty(strArr[0])) {
                            split = strArr[0];
                            if (hostMatches(host, split)) {
                                return true;
                            }
                        } else if (strArr != null && strArr.length == 2 && !TextUtils.isEmpty(strArr[0]) && hostMatches(host, strArr[0]) && str.contains(strArr[1])) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * host 与规则相同，或为规则所指域名的子域名
     */
    private static boolean hostMatches(String host, String rule) {
        String h = host.toLowerCase(Locale.ROOT);
        String r = rule.trim().toLowerCase(Locale.ROOT);
        if (r.isEmpty()) {
            return false;
        }
        // A leading dot, as in ".example.com", matches "a.example.com" and also the bare
        // "example.com".
        if (r.startsWith(".")) {
            return h.endsWith(r) || h.equals(r.substring(1));
        }
        // "example.com" matches itself and "a.example.com", but not "badexample.com".
        return h.equals(r) || h.endsWith("." + r);
    }
}
