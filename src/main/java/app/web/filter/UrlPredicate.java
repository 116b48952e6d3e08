/*
 * Predicate that passes a URL string only when InMemoryCookieStore.isNotNull accepts it.
 */
package app.web.filter;

import com.weltetia.web.sdk.config.InMemoryCookieStore;

import java.util.function.Predicate;

public final class UrlPredicate implements Predicate {
    @Override
    public boolean test(Object url) {
        return InMemoryCookieStore.isNotNull((String) url);
    }
}
