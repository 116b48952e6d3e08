// Stand-in for the picture upload SDK (uploads a local picture to the image server and answers its url).
// There is no upload server here: a submitted request is accepted and its listener is told the upload failed.
package com.weltetia.app.mall.bundle.JDPicUploader;

import java.io.File;

public final class JDPicUploader {
    private JDPicUploader() {
    }

    public enum LOGIN_TYPE {
        LOGIN_TYPE_APP
    }

    /** Told the outcome of one upload. */
    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure(String message);
    }

    public static final class Request {
        public final String appKey;
        public final LOGIN_TYPE loginType;
        public final String cookie;
        public final String clientVersion;
        public final File file;

        Request(Builder builder) {
            appKey = builder.appKey;
            loginType = builder.loginType;
            cookie = builder.cookie;
            clientVersion = builder.clientVersion;
            file = builder.file;
        }
    }

    public static final class Builder {
        private String appKey;
        private LOGIN_TYPE loginType;
        private String cookie;
        private String clientVersion;
        private File file;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder loginType(LOGIN_TYPE loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder cookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder clientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static Builder newRequestBuilder() {
        return new Builder();
    }

    /** Accepts the request (null only for a missing request); with no server the upload fails at once. */
    public static Request submit(Request request, UploadCallback callback) {
        if (request == null) {
            return null;
        }
        if (callback != null) {
            callback.onFailure("no upload server");
        }
        return request;
    }
}
