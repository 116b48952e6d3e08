/*
 * Back button for PrivacyWebActivity. It steps back in the web view's history when there is
 * somewhere to go, and otherwise finishes the activity.
 */
package app.privacy.ui;

import android.view.View;
import android.webkit.WebView;

import com.weltetia.app.mall.privacy.PrivacyWebActivity;
import com.weltetia.tracker.EventCollector;

public final class WebBackClickListener implements View.OnClickListener {
    public final PrivacyWebActivity activity;

    public WebBackClickListener(PrivacyWebActivity privacyWebActivity) {
        this.activity = privacyWebActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        PrivacyWebActivity privacyWebActivity = this.activity;
        WebView webView = privacyWebActivity.webView;
        // The null check comes first, so a screen whose webView isn't set yet just closes instead
        // of throwing.
        if (webView != null && webView.canGoBack()) {
            privacyWebActivity.webView.goBack();
        } else {
            privacyWebActivity.finish();
        }
    }
}
