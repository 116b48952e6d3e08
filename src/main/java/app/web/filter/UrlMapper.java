/*
 * Function that turns a URL string into the cookie map built by
 * InMemoryCookieStore.createCookieMap.
 */
package app.web.filter;

import com.weltetia.web.sdk.config.InMemoryCookieStore;

import java.util.function.Function;

public final class UrlMapper implements Function {
    @Override
    public Object apply(Object url) {
        return InMemoryCookieStore.createCookieMap((String) url);
    }
}
