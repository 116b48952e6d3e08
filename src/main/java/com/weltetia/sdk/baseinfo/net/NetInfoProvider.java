package com.weltetia.sdk.baseinfo.net;

import android.content.Context;

/**
 * Refreshes the network facts it holds from the given context.
 */
public interface NetInfoProvider {
    void updateNetInfo(Context context);
}
