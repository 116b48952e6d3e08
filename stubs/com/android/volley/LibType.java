// Stand-in for the network SDK's request-library choice (its volley fork): which HTTP library
// carries a request.
package com.android.volley;

public enum LibType {
    type_okhttp,
    type_cronet,
    type_http_url_connection
}
