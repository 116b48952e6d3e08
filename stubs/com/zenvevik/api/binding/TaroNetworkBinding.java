// Stand-in for the Taro engine's network binding: the engine asks the host to fetch a bundle and
// receives its bytes or an error.
package com.zenvevik.api.binding;

import com.zenvevik.api.TaroBundleMeta;

import java.nio.ByteBuffer;
import java.util.Map;

public interface TaroNetworkBinding {

    void request(TaroBundleMeta taroBundleMeta, Map<String, String> headers, String method, TDResponseCallback callback);

    interface TDResponseCallback {
        void onResponse(byte[] raw);

        void onResponse(ByteBuffer body);

        void onError(String message);
    }
}
