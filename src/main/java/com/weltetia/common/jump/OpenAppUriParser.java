/*
 * Keeps one uri and, on each call of parse, cuts its encoded query into OpenAppUriParameter pairs
 * held in a new Result, so repeated calls never share a list; decodedValue is left unset for
 * callers to fill.
 */
package com.weltetia.common.jump;

import android.net.Uri;

import java.util.ArrayList;

/** Splits the query of an open-app uri into its parameters, in order, keeping the values raw. */
public class OpenAppUriParser {
    private final Uri uri;

    public OpenAppUriParser(Uri uri) {
        this.uri = uri;
    }

    public static final class Result {
        public final ArrayList<OpenAppUriParameter> parameters = new ArrayList<>();
    }

    public Result parse() {
        Result result = new Result();
        String query = uri.getEncodedQuery();
        if (query == null || query.isEmpty()) {
            return result;
        }
        // The split runs on the encoded query, so an escaped %26 or %3D inside a value stays part
        // of that value.
        for (String pair : query.split("&")) {
            // A doubled or trailing '&', as in "a&&b&", yields empty pieces, which are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits: "p=a=b" gives name "p" and value "a=b", and "flag" gives
            // value "".
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.parameters.add(new OpenAppUriParameter(name, value));
        }
        return result;
    }
}
