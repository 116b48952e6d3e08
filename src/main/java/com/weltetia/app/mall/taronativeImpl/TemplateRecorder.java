/*
 * Hands a TaroNative page reference to the page currently shown. This happens only when b_2.c
 * returns true for the pageTemplate arguments and that page implements IBasePage.
 */
package com.weltetia.app.mall.taronativeImpl;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.IPageTemplateRecorder;
import com.jd.taronative.api.interfaces.view.TNExternalApi;
import com.weltetia.app.mall.MyFrameUtil;
import com.weltetia.common.IBasePage;

import java.lang.ref.WeakReference;

public final class TemplateRecorder implements IPageTemplateRecorder {

    @Override
    public final void recordTemplate(@NonNull WeakReference<TNExternalApi> tnExternalApi) {
        boolean isOpen = androidx.core.content.b_2.c(
                "TaroNative",
                "pageTemplate",
                "isOpen",
                "0",
                "1"
        );
        // When the check is false, the method returns before the current page is looked up.
        if (!isOpen) return;

        IBasePage ibp;
        Object currentPage = MyFrameUtil.getInstance().getCurrentPage();
        // A current page that is null or does not implement IBasePage is skipped without any
        // error.
        if (currentPage instanceof IBasePage) {
            ibp = (IBasePage) currentPage;
        } else {
            return;
        }
        // The weak reference is passed to the page unchanged.
        ibp.saveTNInfo(tnExternalApi);

    }
}
