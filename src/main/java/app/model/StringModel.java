/*
 * Model built from a URL, with an assignable HTTP callback field.
 */
package app.model;

import http.HttpCallback;

public final class StringModel extends BaseModel {
    public HttpCallback config;

    public StringModel(String url) {
        super(url);
    }
}
