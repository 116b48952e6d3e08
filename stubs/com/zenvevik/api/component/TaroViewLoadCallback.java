// Stand-in for the Taro runtime's unknown-component callback (engine not rebuilt): the page host may
// supply a view manager for a name no registry knows.
package com.zenvevik.api.component;

import android.content.Context;

public interface TaroViewLoadCallback {
    /** A view manager for the component, or null. */
    TaroViewManager loadError(Context context, String viewManagerName);
}
