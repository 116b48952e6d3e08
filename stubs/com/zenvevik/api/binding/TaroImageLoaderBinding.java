// Stand-in for the Taro engine's image loader binding (engine not rebuilt): the host's loader for an image uri.
package com.zenvevik.api.binding;

import android.net.Uri;

import com.zenvevik.api.image.TaroImageLoader;

public interface TaroImageLoaderBinding {
    /** The loader for the uri's scheme, or null. */
    TaroImageLoader getImageLoader(Uri uri);

    /** As getImageLoader(uri), allowing http(s) and data uris when allowHttp is set. */
    TaroImageLoader getImageLoader(Uri uri, boolean allowHttp);
}
