// Stand-in for one of the app's system-bug workarounds (com.weltetia.app.mall.bugfix): the AsyncTask hook for one
// vendor's system is not rebuilt, so hookSuccess stays false.
package com.weltetia.app.mall.bugfix;

public class VivoAsyncTaskFix {
    public static volatile boolean hookSuccess;
}
