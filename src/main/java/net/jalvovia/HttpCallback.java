/*
 * Callback contract for HttpTask: onSuccess receives a 2xx response, and onError receives the
 * final NetworkException.
 */
package net.jalvovia;

import com.jd.fireeye.network.NetworkException;

public abstract class HttpCallback {
    public abstract void onSuccess(HttpResponse2 response);

    public abstract void onError(NetworkException error);

}
