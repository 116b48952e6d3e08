package com.weltetia.common;

import com.jd.taronative.api.interfaces.view.TNExternalApi;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A page that keeps the native templates shown on it, so that crash and jank reports can name them.
 */
public interface IBasePage {
    /** Keeps one template shown on the page. */
    void saveTNInfo(WeakReference<TNExternalApi> tnExternalApi);

    /** The templates shown on the page, one line each. */
    List<String> getTNInfo();

    /** The templates shown on the page, as the jank report carries them. */
    String getJankTNInfo();
}
