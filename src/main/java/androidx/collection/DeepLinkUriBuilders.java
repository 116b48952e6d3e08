package androidx.collection;

import com.weltetia.sdk.deeplink.DeepLinkUri;

/** Deeplink helper R8 moved under this name: the builder of "scheme://host". */
public final class DeepLinkUriBuilders {
    public static DeepLinkUri.Builder newBuilder(String scheme, String host) {
        return new DeepLinkUri.Builder(scheme, host);
    }
}
