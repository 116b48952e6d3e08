// Stand-in for the download of the URL safety policy from its storage server: this build has no
// such server, so no download succeeds and the stored policy stays as it is.
package com.alvenor.urldetection;

import android.content.Context;

public final class PolicyDataLoader {

    /** @return whether the policy at path was downloaded and stored; never, without a server. */
    public boolean getData(Context context, String path) {
        return false;
    }
}
