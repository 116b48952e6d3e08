package com.weltetia.sdk.deeplink;

/** A deeplink of the app's own screens, in the form "scheme://host" (e.g. "jingdong://fairy"). */
public final class DeepLinkUri {
    private DeepLinkUri() {
    }

    /** Builds the text of a deeplink from its scheme and host. */
    public static final class Builder {
        private final String scheme;
        private final String host;

        public Builder(String scheme, String host) {
            this.scheme = scheme;
            this.host = host;
        }

        @Override
        public String toString() {
            return scheme + "://" + host;
        }
    }
}
