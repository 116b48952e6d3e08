// Stand-in for the verification SDK's preloader: nothing is preloaded, so there is nothing to free.
package com.jd.verify;

public final class PreLoader {
    public void onDestroy() {
    }
}
