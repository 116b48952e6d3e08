/*
 * Assembles a router URL from a module name, a method name and ordered query parameters, using
 * Android's Uri.Builder only for the query part.
 */
package com.weltetia.common.unification.router;

import android.net.Uri;

import com.weltetia.common.unification.router.config.JDRouterConfig;

/** Builds a router URL "scheme://Module/method?key=value"; parameter values are URL-encoded once. */
public class JDRouterUrlBuilder {
    private String moduleName = "";
    private String methodName = "";
    /**
     * Only its query is used; build joins the scheme and path by hand, so module and method names
     * are not encoded.
     */
    private final Uri.Builder query = new Uri.Builder();

    public JDRouterUrlBuilder setModuleName(String moduleName) {
        this.moduleName = moduleName == null ? "" : moduleName;
        return this;
    }

    public JDRouterUrlBuilder setMethodName(String methodName) {
        this.methodName = methodName == null ? "" : methodName;
        return this;
    }

    public JDRouterUrlBuilder putStringParam(String key, String value) {
        // Parameters keep their insertion order, and a repeated key is appended rather than
        // replaced; a null value becomes an empty one, as in "key=".
        query.appendQueryParameter(key, value == null ? "" : value);
        return this;
    }

    public JDRouterUrlBuilder putBooleanParam(String key, boolean value) {
        query.appendQueryParameter(key, String.valueOf(value));
        return this;
    }

    public String build() {
        String params = query.build().getEncodedQuery();
        String url = JDRouterConfig.getScheme() + "://" + moduleName + "/" + methodName;
        // The '?' is added only when at least one parameter was put.
        return params == null || params.isEmpty() ? url : url + "?" + params;
    }
}
