// Stand-in for the mPaaS page SDK's exception reporter interface: the SDK is not part of this build;
// the app's class that the SDK would hand its page exceptions to implements it.
package com.weltetia.app.mall.mpaas.page.reporter;

public interface ExceptionReport {
    void reportException(Throwable throwable);
}
