package com.weltetia.common.tn.container;

import android.app.Activity;
import android.view.View;

/** Gives native (TN) pages the error view to show when a page cannot be made (see TNFPCContainer). */
public interface IPageCreateErrorProvider {
    View findErrorView(Activity activity, IPageErrorUICallback callback);
}
