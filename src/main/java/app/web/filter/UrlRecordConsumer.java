/*
 * Consumer that hands each URL string to the store given at construction, so that store loads its
 * cookies.
 */
package app.web.filter;

import com.weltetia.web.sdk.config.InMemoryCookieStore;

import java.util.function.Consumer;

public final class UrlRecordConsumer implements Consumer {
    public final InMemoryCookieStore store;

    public UrlRecordConsumer(InMemoryCookieStore inMemoryCookieStore) {
        this.store = inMemoryCookieStore;
    }

    @Override
    public void accept(Object url) {
        this.store.loadCookies((String) url);
    }
}
