// Stand-in for the app's system-bug workarounds (com.weltetia.app.mall.bugfix): the fixes that hook system services
// through reflection are not rebuilt. init reads their switches; no hook is installed.
package com.weltetia.app.mall.bugfix;

public class SysBugHelper {
    public static void init() {
        BugFixManager.updateConfig();
    }
}
