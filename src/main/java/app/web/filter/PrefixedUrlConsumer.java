/*
 * Consumer that stores each cookie string it receives in the cookie store, under the URL prefix
 * fixed at construction.
 */
package app.web.filter;

import com.weltetia.web.sdk.config.InMemoryCookieStore;

import java.util.function.Consumer;

public final class PrefixedUrlConsumer implements Consumer {
    public final InMemoryCookieStore helper;
    public final String urlPrefix;

    public PrefixedUrlConsumer(InMemoryCookieStore helper, String urlPrefix) {
        this.helper = helper;
        this.urlPrefix = urlPrefix;
    }

    @Override
    public void accept(Object cookieString) {
        this.helper.putCookie(this.urlPrefix, (String) cookieString);
    }
}
