/*
 * Holds one lazily built instance that reads remote config once, at construction, into two host
 * lists: wildcard patterns from the sig-functions array and exact domains from protocolWhitelist.
 * getJDGS rebuilds a URL with each path segment and query parameter percent-encoded and hands the
 * resulting URI, with the body and keys, to the adapter's genSign. getDLB and isNorbeLorAvailable
 * also go through that adapter, which may be null. Both lists are never rebuilt, so config changes
 * after first use are not seen.
 */
package com.weltetia.web.sdk.utils;

import android.text.TextUtils;


import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongNorbeLorAdapter;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;

public class DongSigninHelper {
    /**
     * Stays null when the config array is null, which isInWhiteList treats as no match.
     */
    public Pattern[] whitelistPatterns;
    public static final String[] defaultValues = new String[]{""};
    /**
     * Looked up once per instance; each method that uses it checks for null first.
     */
    public final DongNorbeLorAdapter norbeLorAdapter = (DongNorbeLorAdapter) DongSdkManager.getAdapter("dong_jd_guard_adapter");

    public final String[] protocolWhitelist;

    public DongSigninHelper() {
        // 初始化whitelistPatterns
        JSONArray defaultArray = new JSONArray();
        defaultArray.put(defaultValues[0]);
        JSONArray array = MobileConfigUtil.getJsonArray("Eva-Upload", "", "sig-functions", defaultArray);
        if (array == null) {
            XLog.e("DongSigninHelper", "array is null");
        } else {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }

            String[] whiteList = list.toArray(new String[0]);
            List<Pattern> patternArray = new ArrayList<>();

            if (whiteList != null) {
                for (String entry : whiteList) {
                    if (TextUtils.isEmpty(entry)) {
                        XLog.e("DongSigninHelper", "Invalid whitelist entry: null or empty");
                        continue;
                    }
                    try {
                        // Dots are escaped before stars are expanded; in the other order the dot
                        // inside .* would become a literal. Example: *.example.com gives
                        // ^.*\.example\.com$, which matches a.example.com but not example.com.
                        // Other regex metacharacters pass through unchanged, and an entry that
                        // fails to compile is logged and skipped.
                        String regex = "^" + entry.replace(".", "\\.").replace("*", ".*") + "$";
                        Pattern pattern = Pattern.compile(regex);
                        patternArray.add(pattern);
                        XLog.d("DongSigninHelper", "updateWhiteList: " + entry + ", regex: " + regex);
                    } catch (PatternSyntaxException e) {
                        XLog.e("DongSigninHelper", "Invalid regex pattern for entry: " + entry, e);
                    }
                }
            }
            whitelistPatterns = patternArray.toArray(new Pattern[0]);
            if (whitelistPatterns.length == 0) {
                XLog.d("DongSigninHelper", "WhiteList is empty");
            }
        }

        // 初始化protocolWhitelist
        defaultArray = new JSONArray();
        defaultArray.put(defaultValues[0]);
        array = MobileConfigUtil.getJsonArray("GenericSwitch", "protocolWhitelist", defaultArray);
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries are trimmed and blanks dropped; shouldUseDongProtocol later compares
                // whole strings case-sensitively, so only exact domain text matches.
                String domain = array.optString(i, "").trim();
                if (!domain.isEmpty()) {
                    list.add(domain);
                }
            }
        }
        protocolWhitelist = list.isEmpty() ? new String[0] : list.toArray(new String[0]);
        if (protocolWhitelist.length == 0) {
            XLog.d("DongSigninHelper", "Protocol WhiteList is empty");
        }
    }

    /**
     * The instance is created when InstanceHolder is first touched, and JVM class initialization
     * makes that creation happen once across threads.
     */
    public static final class InstanceHolder {
        public static final DongSigninHelper instance = new DongSigninHelper();
    }

    public static DongSigninHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取安全组件提供的 DLB，适配器不可用时返回空串
     *
     * @return dlb string
     */
    public String getDLB() {
        if(norbeLorAdapter == null){
            return "";
        }
        return norbeLorAdapter.getDlb();
    }

    public Map<String, String> getJDGS(String url, byte[] data, String key, String secretKey) {
        // Returns null for an empty url, a missing adapter, a malformed URL or any other
        // exception; otherwise it returns the adapter's result.
        if (TextUtils.isEmpty(url) || norbeLorAdapter == null) {
            return null;
        }

        try {
            URL urlObj = new URL(url);
            String scheme = urlObj.getProtocol();
            String host = urlObj.getHost();
            int port = urlObj.getPort();
            String path = urlObj.getPath();
            String query = urlObj.getQuery();
            String encodedPath = encodePath(path);
            String encodedQuery = encodeQuery(query);

            URI uri = new URL(scheme, host, port, encodedQuery == null ? encodedPath : encodedPath + "?" + encodedQuery).toURI();
            Map<String, String> result = norbeLorAdapter.genSign(uri, data, key, secretKey);

            return result;

        } catch (URISyntaxException e) {
            XLog.e("DongSigninHelper", "Invalid URL: " + url + ", error: " + e.getMessage());
            return null;
        } catch (Exception e) {
            XLog.e("DongSigninHelper", "Unexpected error in getJDGS: " + url + ", error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Splitting with limit -1 keeps empty segments, so leading, trailing and doubled slashes
     * survive. URLEncoder writes a space as + rather than %20, and already encoded text such as
     * %2F is encoded again to %252F.
     */
    public static String encodePath(String path) {
        if (path == null) return null;
        return (String) Arrays.stream(path.split("/", -1))
                .map(DongSigninHelper::urlEncode)
                .collect(Collectors.joining("/"));
    }

    public static String encodeQuery(String query) {
        // split without a limit drops trailing empty pieces, so a&b&& becomes a&b, while an empty
        // piece between ampersands is kept.
        if (query == null) return null;
        return (String) Arrays.stream(query.split("&"))
                .map(DongSigninHelper::encodeQueryParam)
                .collect(Collectors.joining("&"));
    }

    /**
     * Falls back to the raw string if encoding throws.
     */
    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception ex) {
            return str;
        }
    }

    /**
     * Only the first = splits key from value, so a=b=c gives key a and value b%3Dc. When = is
     * first or absent the whole piece is encoded, so =v becomes %3Dv; if encoding throws, the
     * piece is returned unchanged.
     */
    public static String encodeQueryParam(String param) {
        String result = param;
        int equalsPosition = param.indexOf('=');
        try {
            if (equalsPosition > 0) {
                String key = URLEncoder.encode(param.substring(0, equalsPosition), "UTF-8");
                String value = URLEncoder.encode(param.substring(equalsPosition + 1), "UTF-8");
                result = key + "=" + value;
            } else {
                result = URLEncoder.encode(param, "UTF-8");
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    @Deprecated
    public boolean isInWhiteList(String key) {
        // True only when some compiled pattern matches the whole key; an empty key or no patterns
        // gives false.
        if (TextUtils.isEmpty(key)) {
            XLog.d("DongSigninHelper", "url is null or empty");
            return false;
        }

        if (whitelistPatterns == null || whitelistPatterns.length == 0) {
            return false;
        }

        for (Pattern pattern : whitelistPatterns) {
            if (pattern != null && pattern.matcher(key).matches()) {
                return true;
            }
        }
        return false;
    }

    public boolean isNorbeLorAvailable() {
        // All three must hold; true is passed as the default for the DongSigninSwitch config.
        return norbeLorAdapter != null && norbeLorAdapter.isEnable() && MobileConfigUtil.getBoolean("DongSigninSwitch", true);
    }

    // 获取dongCore 请求签名超时时间
    @Deprecated
    public int getDongSigninTimeoutMs(){
        // Read from config on every call, with 100 passed as the default.
        return MobileConfigUtil.getInt("GenericSwitch", "signinTimeoutMs", 100);
    }

    @Deprecated
    public boolean shouldUseDongProtocol(String domain) {
        if (TextUtils.isEmpty(domain)) {
            XLog.d("DongSigninHelper", "host is null or empty");
            return false;
        }

        if (protocolWhitelist == null || protocolWhitelist.length == 0) {
            return false;
        }

        return Arrays.asList(protocolWhitelist).contains(domain);
    }

}
