/*
 * Registers JavaScript interfaces on the web view of the bound UI.
 */
package app.xview;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.weltetia.common.web.ui.IJdWebViewUi;
import com.weltetia.common.web.uibinder.BaseUiBinder;

import jsinterface.XViewJsInterface;
import jsinterface.XWinJsInterface;

public final class XViewUiBinder extends BaseUiBinder {
    @Override // com.weltetia.common.web.uibinder.BaseUiBinder
    public final void onBindUi() {
        IJdWebViewUi jdWebViewUi = this.jdWebViewUi;
        // Nothing is registered if the UI or its web view is missing.
        if (jdWebViewUi != null && jdWebViewUi.getJdWebView() != null) {
            XWinJsInterface xWinJsInterface = new XWinJsInterface();
            xWinJsInterface.xWinPage = null;
            XWinPageController xWinPageController = this.jdWebViewUi.getJdWebView().pageController;
            // The window bridge is registered under its own getJsName only when a page controller
            // exists; otherwise it is built and then discarded.
            if (xWinPageController != null) {
                xWinJsInterface.xWinPage = xWinPageController.getIXWinPage();
                this.jdWebViewUi.getJdWebView().addJavascriptInterface(xWinJsInterface, xWinJsInterface.getJsName());
            }
            // The XView bridge is added whenever a web view exists, under the fixed name XView,
            // and it receives this binder.
            this.jdWebViewUi.getJdWebView().addJavascriptInterface(new XViewJsInterface(this), "XView");
        }
    }
}
