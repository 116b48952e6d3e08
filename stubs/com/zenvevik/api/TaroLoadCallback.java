// Stand-in for the Taro engine's page load callback (engine not rebuilt): told when a page container's bundle has
// loaded or failed to.
package com.zenvevik.api;

import com.zenvevik.api.binding.TaroCaughtExceptionBinding;

public interface TaroLoadCallback {
    void onSuccess();

    void onFail(TaroCaughtExceptionBinding.TaroExceptionData error);
}
