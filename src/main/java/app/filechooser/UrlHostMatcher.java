/*
 * Decides whether a URL belongs to a semicolon-separated rule list. Each rule is either a host or
 * a host plus a fragment that must also occur somewhere in the full URL. isUrlInHostList parses
 * the host, splits the rules and asks hostMatches about each one, returning true at the first
 * match. Any exception, such as a null rules string or an unparsable URL, yields false.
 */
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
    public static boolean isUrlInHostList(String url, String rules) {
        String hostRule;
        try {
            if (!TextUtils.isEmpty(url)) {
                String host = Uri.parse(url).getHost();
                String[] ruleArray = rules.split(";");
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(url) && ruleArray != null && ruleArray.length != 0) {
                    for (String rule : ruleArray) {
                        String[] ruleParts;
                        if (rule != null) {
                            ruleParts = rule.split(",");
                        } else {
                            ruleParts = null;
                        }
                        // A rule with more than two comma parts, or with an empty host part,
                        // matches nothing and is skipped rather than ending the loop.
                        if (ruleParts != null && ruleParts.length == 1 && !TextUtils.isEmpty(ruleParts[0])) {
                            hostRule = ruleParts[0];
                            if (hostMatches(host, hostRule)) {
                                return true;
                            }
                        } else if (ruleParts != null && ruleParts.length == 2 && !TextUtils.isEmpty(ruleParts[0]) && hostMatches(host, ruleParts[0]) && url.contains(ruleParts[1])) {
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
        if (r.startsWith(".")) {
            // A leading-dot rule ".example.com" matches "a.example.com" by suffix and
            // "example.com" itself by equality.
            return h.endsWith(r) || h.equals(r.substring(1));
        }
        // A plain rule "example.com" matches "example.com" and "m.example.com" but not
        // "badexample.com", because the suffix check includes the dot.
        return h.equals(r) || h.endsWith("." + r);
    }
}
